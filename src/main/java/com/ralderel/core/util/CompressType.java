/*
 * Names three compression formats with codes 0 to 2, and toString maps each code back to its
 * constant's name.
 */
package com.ralderel.core.util;

public enum CompressType
{
	GZip(0),
	BZip2(1),
	Zip(2);
	
	private int code;
	CompressType(int value){
		code = value;
	}

	@Override
	public String toString(){
		String text = "";
		switch(code){
		case 0:
			text = GZip.name();
			break;
		case 1:
			text = BZip2.name();
			break;
		case 2:
			text = Zip.name();
			break;
		}
		return text;
	}
}

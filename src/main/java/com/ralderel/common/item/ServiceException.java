/*
 * Checked exception that also holds an error code, default 0, and a detail string settable after
 * construction.
 */
package com.ralderel.common.item;

public final class ServiceException extends Exception {

	private int errorCode = 0;
	
	private String errorDetail = "";
	
	public ServiceException() {
		super();
	}

	public ServiceException(String detailMessage) {
		super(detailMessage);
	}

	public final void setErrorDetail(String detail) {
		errorDetail = detail;
	}

}

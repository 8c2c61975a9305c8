/*
 * String helpers built on AppUtils: HTML wrapping and line breaks, theme suffixes on URLs, path
 * and file-name splitting, and birth dates from ID-card numbers. Each method works on its argument
 * alone, except addFileSuffix, which also reads ThemeUtil.themeSuffix.
 */
package com.ralderel.util;

import com.ralderel.core.util.AppUtils;

public final class HtmlStringUtils extends AppUtils {
	public static String errorHtml() {
		return wrapHtml("加载数据出错。。。");
	}
	
	/**
	 * Puts the theme suffix into the URL, with underscores removed and a single leading "_" added.
	 * An empty URL gives "", and an empty theme returns the URL unchanged.
	 */
	public static String addFileSuffix(String url) {
		String theme = ThemeUtil.themeSuffix.replace("_", "");
		String result = "";
		if (!isNullOrEmpty(url)) {
			if(isNullOrEmpty(theme)) theme = "";
			else theme = "_" + theme;
			if (url.toLowerCase().endsWith("zip")) {
				// For a URL ending in "zip" the suffix goes before the last "/", so with theme
				// "dark", "a/b.zip" becomes "a_dark/b.zip". A zip URL with no "/" makes substring
				// throw.
				result = url.substring(0, url.lastIndexOf("/")) + theme;
				result = result + url.substring(url.lastIndexOf("/"));
			} else {
				int dot = url.lastIndexOf(".");
				// A dot before the last "/" belongs to a folder, so the suffix goes at the end:
				// "v1.2/readme" becomes "v1.2/readme_dark". A name with neither "." nor "/" leaves
				// dot at -1, and substring throws.
				if (dot < url.lastIndexOf("/")) dot = url.length();
				result = url.substring(0, dot)
						+ theme;
				result = result + url.substring(dot);
			}
		}
		return result;
	}
	
	/** The path with "\\" turned into "/" and repeated "/" made single. */
	public static String formatPath(String path) {
		return path.replace('\\', '/').replaceAll("/{2,}", "/");
	}

	public static String wrapHtml(String innerHTML) {
		return "<HTML><meta charset=\"utf-8\"><BODY style=\"background-color:#FFF\" >" + innerHTML + "</BODY></HTML>";
	}

    public static String toHtmlLineBreaks(String originalHtml) {
    	String emptyText = "暂无相关内容";
    	try {
	        if (isNullOrEmpty(originalHtml)) {
	        	return emptyText;
	        }
	        // "\n\r" pairs are replaced first so each pair becomes one <br/>; a "\r\n" pair still
	        // turns into two.
	        originalHtml = originalHtml.replaceAll("\\n\\r", "<br/>");
	        originalHtml = originalHtml.replaceAll("\\n", "<br/>");
	        return originalHtml.replaceAll("\\r", "<br/>");
    	} catch (Exception e){
    		return emptyText;
    	}
    }
    
    /**
     * A 15-character number holds yyMMdd from index 6, with "19" put in front; an 18-character one
     * holds yyyyMMdd from index 6. "…19900115…" gives "1990-01-15". Any other length returns "".
     */
    public static String birthdayFromIdCard(String idCard) {
    	String birthday = "";
    	if (!isNullOrEmpty(idCard) &&
    			(idCard.trim().length() == 15 || idCard.trim().length() == 18)) {
    		String birthdayDate = "";
    		if (idCard.trim().length() == 15) {
    			birthdayDate = "19" + idCard.substring(6, 12);
    		} else {
    			birthdayDate = idCard.substring(6, 14);
    		}
    		birthday = birthdayDate.substring(0, 4) + "-" + birthdayDate.substring(4, 6) + "-" + birthdayDate.substring(6);
    		
    	} 
    	return birthday;
    }
    
    /**
     * 分离文件名
     * @param pathFile
     * @return String数组，0 主文件名，1 扩展名
     */
    public static String[] splitFileName(String pathFile) {
    	// For "C:\dir\name.tar.gz" this gives {"name.tar", "gz"}. A "." found only in a folder
    	// name, as in "v1.2/readme", counts as no extension and gives {"readme", ""}.
    	String[] fileNames = new String[]{"", ""};
    	if (!isNullOrEmpty(pathFile)) {
    		pathFile = pathFile.replace("\\", "/");
    		int pos1 = pathFile.lastIndexOf(".");
    		int pos2 = pathFile.lastIndexOf("/");
    		if (pos1 < pos2) pos1 = -1;
    		if (pos1 != -1) {
    			fileNames[1] = pathFile.substring(pos1 + 1);
    		}
    		if (pos2 == -1) pos2 = 0;
    		else pos2 = pos2 + 1;
    		fileNames[0] = pathFile.substring(pos2, pos1 == -1 ? pathFile.length() : pos1);
    	}
    	return fileNames;
    }

}

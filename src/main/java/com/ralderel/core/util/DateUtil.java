/*
 * Static helpers for dates and JSON-style values. They format and parse dates through shared
 * SimpleDateFormat fields, convert between milliseconds and "\/Date(...)\/" text, wrap bytes as
 * "\/Base64(...)" through Base64, and escape strings as JSON literals. They also convert bitmaps
 * to and from PNG bytes, build pinyin initials through PinyinConverter and normalize line breaks.
 * formatDateTime and parseDateTime share minuteFormat and apply a pattern on each call, so
 * whatever pattern was last applied stays on that field.
 */
package com.ralderel.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Json格式的日期類型：
 * 1.\/Date(xxx+08)\/ 為JavaScript的Date類型,從1970/1/1至今的毫秒數 2.yyyy-MM-dd HH:mm:ss
 * 為SqlServer的Datetime類型
 */
public final class DateUtil
{
	/**
	 * The deprecated Date constructor counts years from 1900, so this is local midnight on the
	 * first day of 1900. parseJsonMillis returns it for null or empty input.
	 */
	public static final Long MIN_DATE_MILLIS = new Date(0, 0, 1).getTime();

	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private static final SimpleDateFormat dotDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	private static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	/** 格式為2008-11-11 */
	public static final String formatDate(Date date){
		return dateFormat.format(date);
	}
	/** 格式為2008.11.11 */
	public static String formatDotDate(Date date){
		return dotDateFormat.format(date);
	}
	/** 格式為2008-11-11 17:50:39 */
	public static String formatFullDateTime(Date date){
		return dateTimeFormat.format(date);
	} 
	/**
	 * 今天日期(hh:mm:ss=00:00:00)
	 */
	public static Date today(){
		return new Date(todayMillis());
	}

	/**
	 * Midnight at the start of the current day in the default time zone.
	 */
	public static Long todayMillis(){
		Calendar car = Calendar.getInstance();		
		car.set(Calendar.HOUR_OF_DAY, 0);
		car.set(Calendar.MINUTE, 0);
		car.set(Calendar.SECOND, 0);
		car.set(Calendar.MILLISECOND, 0);
		long todayMillis = car.getTimeInMillis();
		return todayMillis;
	}
	/**
	 * 目前時間加上指定的天數
	 */
	public static Long addDays(int days){
		// Keeps the current time of day and shifts by whole calendar days; a negative count goes
		// back.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days); 
		long days_car = calendar.getTime().getTime();	
		return days_car;
	}

	/**
   * 指定日期當天開始時間(hh:mm:ss=00:00:00)
   */
  public static Date startOfDay(Date date) {
    Long timemillis = date.getTime();
    Calendar car = Calendar.getInstance();
    car.setTimeInMillis(timemillis);
    car.set(Calendar.HOUR_OF_DAY, 0);
    car.set(Calendar.MINUTE, 0);
    car.set(Calendar.SECOND, 0);
    car.set(Calendar.MILLISECOND, 0);
    long startDayMillis = car.getTimeInMillis();
    Date day = new Date(startDayMillis);
    return day;
  }

  /**
   * A null or "null" pattern uses the full date-time pattern, and a pattern that applyPattern
   * rejects falls back to it too.
   */
  public static String formatDateTime(Date date, String pattern){
    String text = "";
    try{
      if (pattern == null || "null".equals(pattern)){
        pattern = "yyyy-MM-dd HH:mm:ss";
      }
      minuteFormat.applyPattern(pattern);
    }catch (Exception ex){
      minuteFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
    }
    text = minuteFormat.format(date);

    return text;
  }

  /** 今天的年月,格式為yyyyMM */
  public static String currentYearMonth(){
    return formatDateTime(today(), "yyyyMM");
  }

  /**
   * 將long時間戳記轉成Json格式的字串
   */
  public static String toJsonDate(long millis) {
    // Values below the constant are clamped up to it. The text is always suffixed "+08", whatever
    // the time zone, e.g. 1500 gives "\/Date(1500+08)\/" inside double quotes.
    if(millis < -62135596800000L){ //小於最小日期值時以最小值代替
      millis = -62135596800000L;
    }
    String text = String.valueOf(millis);
    int dotIndex = text.indexOf('.');
    String temp = "\"\\/Date(";
    if (dotIndex > 0){
      text = text.substring(0, dotIndex);
    }
    return temp + text + "+08)\\/\"";
  }

  public static String formatJsonDate(Date date){
    return toJsonDate(date.getTime());
  }

  public static String toJsonBytes(byte[] value){
    String text = "null";
    if (value != null && value.length > 0){
      // encode ends every line with a separator; those separators are removed before wrapping the
      // text inside Base64( ). Null or empty input gives the literal null.
      text = Base64.encode(value).replaceAll("[\\r\\n]", "");
    }
    return "\"\\/Base64(" + text + ")\"";
  }

  /**
   * PNG is lossless, so the quality value 100 has no effect on the output.
   */
  public static byte[] bitmapToBytes(Bitmap bitmap){
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    byte[] image = out.toByteArray();
    return image;
  }

  public static Bitmap bytesToBitmap(byte[] bytes){
    if (bytes == null){
      return null;
    }else{
      return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
  }

  /**
   * 將Json格式的字串轉成long時間戳記
   */
  public static long parseJsonMillis(String text){
    // Null, "" and "null" map to MIN_DATE_MILLIS.
    long rmillis = 0;
    if (text == null || "".equals(text) || "null".equals(text)) {
      rmillis = MIN_DATE_MILLIS;
    }else{
      int start = -1;
      int end = -1;
      int[] ts = new int[1];
      // start is the index after '(' or 0 when there is none, because -1 plus 1 is 0.
      ts[0] = text.indexOf('(');
      for(int t: ts){
        if(start < t)
          start = t;
      }
      start++;
      // end is the earlier of '+' and ')' among those present, or -1 when neither is present. E.g.
      // "/Date(1500+08)/" has '(' at 5, '+' at 10 and ')' at 13, so the digits are taken from 6 to
      // 10, giving "1500". Plain "1500" is read whole.
      ts = (new int[]{text.indexOf('+'), text.indexOf(')')});
      for(int t: ts){
        if(end == -1 || (end > t && t != -1))
          end = t;
      }
      String millis = end != -1 ? text.substring(start, end) : text.substring(start, text.length());
      // Text that is not a plain number here throws NumberFormatException.
      rmillis = Long.parseLong(millis);
    }
    return rmillis;
  }

  public static Date parseJsonDate(String text){
    return new Date(parseJsonMillis(text));
  }

  /**
   * 將Json格式的字串轉成byte數組
   */
  public static byte[] fromJsonBytes(String text){
    byte[] value = null;
    // Expects the form a JSON parser yields from toJsonBytes output, where "\/" has become "/" and
    // there are no quotes. The 8-character prefix and the last character are cut, so
    // "/Base64(QUJD)" passes "QUJD" to decode. Empty or "null" content returns null, and content
    // whose length is not a multiple of 4 makes decode throw IllegalArgumentException.
    if (text != null && text.startsWith("/Base64(")){
      text = text.substring(8, text.length() - 1);
      if (!"".equals(text) && !"null".equals(text)){
        value = Base64.decode(text);
      }
    }
    return value;
  }

  /**
   * 將字串加上引號並轉義成Json格式的字串
   */
  public static String toJsonString(String text){
    String result;
    // When AppUtils.isNullOrEmpty reports empty, the result is just two quote characters.
    if (AppUtils.isNullOrEmpty(text)){
      result = "\"\"";
    }else{
      StringBuffer buffer = new StringBuffer("\"");
      int length = text.length();
      for (int i = 0; i < length; i++){
        char ch = text.charAt(i);
        switch (ch){
          case '\b':
            buffer.append("\\b");
            break;
          case '\t':
            buffer.append("\\t");
            break;
          case '\n':
            buffer.append("\\n");
            break;
          case '\f':
            buffer.append("\\f");
            break;
          case '\r':
            buffer.append("\\r");
            break;
          case '"':
          case '/':
          case '\\':
            buffer.append('\\').append(ch);
            break;
          default:
            if (ch <= 0x1f){ //其餘控制字元
              buffer.append(String.format("\\u%04x", Integer.valueOf(ch)));
              break;
            }
            buffer.append(ch);
            break;
        }
      }
      result = buffer.append("\"").toString();
    }
    return result;
  }

  public static Date parseDate(String text)
  {
    Date date;
    try
    {
      // parse reads from the start and ignores trailing text, so "2008-11-11 17:50" still yields
      // that date. A failed parse gives the current date and time, not null.
      date = dateFormat.parse(text);
    }
    catch (ParseException e)
    {
      e.printStackTrace();
      date = new Date();
    }

    return date;
  }

  public static Date parseDateTime(String text, String pattern)
  {
    Date date = null;
    try{
      if (pattern == null || "null".equals(pattern)){
        pattern = "yyyy-MM-dd HH:mm:ss";
      }
      // Same pattern fallback as formatDateTime; a failed parse also gives the current date and
      // time.
      minuteFormat.applyPattern(pattern);
    }catch (Exception ex){
      minuteFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    try
    {
      date = minuteFormat.parse(text);
    }catch (ParseException e){
      e.printStackTrace();
      date = new Date();
    }

    return date;
  }

  /**
   * decimalPlaces is a DecimalFormat pattern: null, "null" or an invalid pattern uses "0.00", so
   * 3.14159 gives "3.14".
   */
  public static final String formatDecimal(double value, String decimalPlaces){
    String text = "0";
    try{
      if (decimalPlaces == null || "null".equals(decimalPlaces)){
        decimalPlaces = "0.00";
      }
      decimalFormat.applyPattern(decimalPlaces);
    }catch (Exception ex){
      decimalFormat.applyPattern("0.00");
    }
    text = decimalFormat.format(value);
    return text;
  }

  /**
   * 取得中文字串的拼音首字母(小寫),其他字元原樣保留
   */
    public static String toInitials(String text) {
        PinyinConverter converter = PinyinConverter.getInstance();
        ArrayList<PinyinToken> tokens = converter.convert(text);
        StringBuilder builder = new StringBuilder();
        // Tokens of type 2 add the first letter of their target text; all other tokens add their
        // source text unchanged, and the whole result is lower-cased.
        for(PinyinToken t: tokens){
            if(t.type == 2){ //拼音
                String s = t.target;
                if(s != null && !"".equals(s)){
                    builder.append(s.substring(0, 1));
                }
            }else{
                builder.append(t.source);
            }
        }
        return builder.toString().toLowerCase(Locale.getDefault());
    }

	/**
	 * 將換行符號\r\n及\r轉成\n
	 * @param str 輸入的字串
	 * @return 換行符號修正後的字串
	 */
    public static String normalizeNewlines(String str) {
        if(str == null){
            return "";
        }

        // "\r\n" must be replaced before lone '\r', or each Windows line break would become two
        // '\n'.
        return str.replace("\r\n", "\n").replace('\r', '\n');
    }
}

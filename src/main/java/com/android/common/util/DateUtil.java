/*
 * Formats and parses dates as strings and checks string times against the current clock. Parse
 * failures turn into null, "" or false rather than exceptions. The comparison helpers all parse
 * with formatDateString, so their input must match that pattern.
 */
package com.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * Public and non-final, so reassigning it changes how isDateNowInHours, addDay and isAfterNow
	 * parse their input.
	 */
	public static String formatDateString = "yyyy-MM-dd HH:mm:ss";
	
	public static String formatDateToString(Date date, String formatStr) {
		String dateStr = "";
        // A null date or a blank pattern gives ""; an invalid pattern throws inside the try and
        // also gives "".
        if(date != null && !StringUtil.isBlank(formatStr)) {
            try {
                SimpleDateFormat formatter =
                        new SimpleDateFormat (formatStr);
                dateStr = formatter.format(date);
            } catch(Exception e) {
                //do nothing
            }
        }
        return dateStr;
    }
    
	public static Date formatStringToDate(String strDate, String formatStr){
        if(strDate == null)
            return null;
        
        SimpleDateFormat formatter =
                new SimpleDateFormat (formatStr);
        Date d = null;
        try {
            // parse(String) reads from the start of the text and may ignore trailing characters;
            // unparseable text leaves d null.
            d = formatter.parse(strDate);
        } catch(Exception e) {
            System.err.println("Format string to date error!");
            e.printStackTrace();
        }
        return d;
    }
	
	/**
	 * 获取今天
	 * @return
	 */
	public static String getToday(){
		Date date = new Date();
        String formatStr = "yyyy-MM-dd HH:mm:ss";
        return formatDateToString(date,formatStr);
	}
	public static String getToday1(){
		Date date = new Date();
        String formatStr = "yyyy-MM-dd";
        
        return formatDateToString(date,formatStr);
	}
	/**
	 * 判断时间相差
	 * 
	 * @param strDate1
	 * @param hours
	 * @return
	 */
	public static boolean isDateNowInHours(String strDate1, int hours) {
		if (StringUtil.isBlank(strDate1) || hours <= 0) {
			return false;
		}
		
		Date d1 = DateUtil.formatStringToDate(strDate1, formatDateString);
		if (d1 == null) {
			return false;
		}

		Date d2 = new Date();
		long l1 = d1.getTime();
		long l2 = d2.getTime();
		
		// The hours are converted to milliseconds as a long, for example 3 hours gives 10,800,000
		// ms. Because abs is used, a time 2 hours in the future also counts for hours=3.
		long hoursLong = 60*60*1000L * hours;
		
		if(Math.abs(l2 - l1) < hoursLong){
			return true;
		}
		
		return false;
	}

	/**
	 * 在给定日期（早于现在时取当前时间）上增加天数
	 * @param strDate
	 * @param days
	 * @return
	 */
	public static String addDay(String strDate, int days) {
		// A blank, unparseable or past time is replaced by the current time, so a past input with
		// days=7 gives now plus 7 days.
		if (StringUtil.isBlank(strDate) || !isAfterNow(strDate)) {
			strDate = DateUtil.getToday();
		}
		Date date1 = DateUtil.formatStringToDate(strDate, formatDateString);
		if (date1 == null) {
			date1 = new Date();
		}
		long l1 = date1.getTime();
		// For example, days=1 adds 86,400,000 ms; negative days move the time back.
		l1 = l1 + days*3600*1000L*24;
		Date date2 = new Date(l1);
		return DateUtil.formatDateToString(date2, formatDateString);

	}
	/**
	 * 判断给定时间是否晚于现在
	 * @param strDate
	 * @return
	 */
	public static boolean isAfterNow(String strDate) {
		if (StringUtil.isBlank(strDate)) {
			return false;
		}
		
		Date d1 = DateUtil.formatStringToDate(strDate, formatDateString);
		if (d1 == null) {
			return false;
		}

		Date d2 = new Date();
		long l1 = d1.getTime();
		long l2 = d2.getTime();
		
		// The comparison is strict, so a time equal to now to the millisecond gives false.
		if(l2 < l1){
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断当前时间是否与传入时间AM/PM值一致
	 * @param hour
	 * @param amOrPm
	 * @return
	 */
	public static boolean isValidAmPmHour(int hour, int amOrPm){
		Calendar calendar = Calendar.getInstance();
		// HOUR is the 12-hour field (0 to 11), so 3 PM matches hour=3 with amOrPm=Calendar.PM (1),
		// and noon is hour 0 with PM.
		int currHour = calendar.get(Calendar.HOUR);
		int currAmOrPm = calendar.get(Calendar.AM_PM);
		
		if(currHour == hour && amOrPm == currAmOrPm){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否在工作时间内
	 * @return
	 */
	public static boolean isWorkTime(){
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK 1 is Sunday and 7 is Saturday, so weekends are always false.
		if(week != 1 && week != 7){
			int currHour = calendar.get(Calendar.HOUR);
			int currAmOrPm = calendar.get(Calendar.AM_PM);
			// AM is true from 9:00 to 11:59; PM hours 0 to 6 cover 12:00 to 6:59 PM.
			if(currAmOrPm == 0){
				if(currHour >= 9){
					flag = true;
				}
			} else {
				if(currHour <= 6){
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 判断是否允许显示广告
	 * @return
	 */
	public static boolean isPushAdTime(){
		boolean flag = false;
		Calendar calendar = Calendar.getInstance();
		int currHour = calendar.get(Calendar.HOUR);
		int currAmOrPm = calendar.get(Calendar.AM_PM);
		// The AM rule is the same as in isWorkTime, but PM hours up to 10 allow until 10:59 PM, on
		// any day of the week.
		if(currAmOrPm == 0){
			if(currHour >= 9){
				flag = true;
			}
		} else {
			if(currHour <= 10){
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println(DateUtil.formatDateToString(new Date(), formatDateString));
	}
}

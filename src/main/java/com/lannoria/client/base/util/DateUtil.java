/*
 * Static date helpers built on Calendar and a new SimpleDateFormat created inside each call.
 * Strings are parsed and formatted with the pattern constants below or a pattern the caller
 * supplies. The compare and distance methods subtract epoch milliseconds and divide by a unit
 * size, truncating toward zero. The String overloads of compareTime turn bad input into -1 instead
 * of throwing.
 */
package com.lannoria.client.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * The pattern fields are public and not final, so code elsewhere can reassign them and change
	 * every method that uses them as a default.
	 */
	public static String DAY_PATTEN = "yyyy-MM-dd";
	public static String DAY_PATTEN_CN = "yyyy年MM月dd日";
	public static String DAY_PATTEN_O = "yyyy/MM/dd";
	public static String MONTH_PATTEN = "yyyy-MM/dd";
	public static String TIME_PATTEN_STR = "yyyyMMddHHmmss";
	public static String TIME_PATTEN_TWO ="yyyy-MM-ddHHmmss";
	public static String TIME_PATTEN = "yyyy-MM-dd HH:mm:ss";
	public static String TIME_PATTEN_M = "yyyy-MM-dd HH:mm";
	public static String TIME_PATTEN_O = "yyyy/MM/dd HH:mm:ss";
	
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes
		// weekDays directly: a Monday gives 2 - 1 = 1.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0){
			w = 0;
		}
		
		return weekDays[w];
	}

	public static Date getCurrentDate(String pattern) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String tmp = sdf.format(d);
		sdf = null;
		return d;
	}
	public static Date getCurrentDate() {
		return getCurrentDate(DAY_PATTEN);
	}
	
	public static String getCurrentDateTimeString(String  pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date());
	}
	public static String getCurrentDateTimeString(){
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTEN);
		return sdf.format(new Date());
	}
	public static String getCurrentDateString(){
		SimpleDateFormat sdf = new SimpleDateFormat(DAY_PATTEN);
		
		return sdf.format(new Date());
	}
	
	public static Date StringToDate(String strDate, String pattern) throws java.text.ParseException {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpDate = new SimpleDateFormat(pattern);
		Date d = new Date();
		// Parse errors reach the caller as ParseException. SimpleDateFormat is lenient by default,
		// so out-of-range fields such as month 13 roll over instead of failing.
		d = simpDate.parse(strDate);
		cal.setTime(d);
		return d;
	}
	
	public static Date stringToDate2(String strDate, String pattern) {
		SimpleDateFormat simpDate = new SimpleDateFormat(pattern);
		Date d = null;
		try {
			// Unlike StringToDate, a parse failure returns null instead of throwing.
			d = simpDate.parse(strDate);
		} catch (java.text.ParseException e) {
			d = null;
		}
		return d;
	}
	
	public static Date StringToDateTime(String strDate) throws java.text.ParseException {
		
		// The all-zero date string is replaced by the epoch day before parsing.
		if (strDate.equals("0000-00-00")) {
			strDate = "1970-01-01";
		}
		// The pattern is chosen by length alone. Anything longer than the ten characters of
		// yyyy-MM-dd is parsed with TIME_PATTEN, so a date with only HH:mm after it throws
		// ParseException.
		if(strDate.length()>10){
			return StringToDate(strDate,TIME_PATTEN);
		}
		return StringToDate(strDate,DAY_PATTEN);
	}
	
	public static String dateToString(Date d, String pattern) {
		// A null date gives an empty string; a formatting failure, such as an invalid pattern, is
		// printed and also gives an empty string.
		if (d == null)
			return "";

		String date_string = "";

		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			date_string = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date_string;
	}

	
	public static String formateDateString(String srcDate_string,String srcPattern,String pattern) {
		
		String date_string = srcDate_string;
		try {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat simpDate = new SimpleDateFormat(srcPattern);
			Date d = new Date();
			d = simpDate.parse(srcDate_string);
			cal.setTime(d);
			date_string= dateToString(d, pattern);
		} catch (java.text.ParseException e) {
			// Text that does not match srcPattern comes back unchanged instead of throwing.
			return date_string;
		}
		return date_string;
	}
	
	/**
	 * 比较两个日期之间间隔多少天或小时或分钟等
	 * @param strStart
	 * @param strEnd
	 * @param pattern
	 * @param outMode (dd|hh|mm|ss)
	 * @return
	 */
	public static int compareTime(String strStart,String strEnd,String pattern,String outMode){
		// Returns -1 for null or empty strings, unparseable text or an unknown outMode. Otherwise
		// it returns end minus start in whole units, truncated toward zero and negative when
		// strEnd is earlier. With pattern HH:mm, "10:00" to "13:30" in mode hh gives 12,600,000 /
		// 3,600,000 = 3.
		if(strStart==null||strEnd==null||strStart.equals("")||strEnd.equals(""))return -1;
		try{
			Date d1 = new SimpleDateFormat(pattern).parse(strStart);
			Date d2 = new SimpleDateFormat(pattern).parse(strEnd);			
			long t1 = d1.getTime(),t2 = d2.getTime();
			long nd = 1000 * 24 * 60 * 60;//一天毫秒数
			long nh = 1000 * 60 * 60;//一小时毫秒数
			long nm = 1000 * 60;
			long ns = 1000;
			long diff,day;
			
			if(t1==t2)return 0;

			//获得两个时间的毫秒时间差异
			diff = t2 - t1;
			//天数
			day = 0;
			if(outMode.equals("dd"))
				day = diff / nd;
			else if (outMode.equals("hh"))
				day = diff / nh;
			else if (outMode.equals("mm"))
				day = diff / nm;
			else if (outMode.equals("ss"))
				day = diff / ns;
			else return -1;
			return (int) day;
		}catch(Exception e){
			return -1;
		}
	}
    
	public static int compareTime(String strStart, String strEnd,String outMode) {
		// With DAY_PATTEN, any time of day after the date is not read, so results reflect the
		// dates only.
		return compareTime(strStart,strEnd,DAY_PATTEN,outMode);
		
	}
	public static int compareDate(String strStart,String strEnd,String pattern) throws java.text.ParseException{
		//1,得到日期
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Parse failures reach the caller as ParseException; the day count comes from the Date
		// overload.
		return compareDate(sdf.parse(strStart), sdf.parse(strEnd));
	}
	public static int compareDate(Date startdate,Date enddate) {
		
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数

		//1,得到日期
		long t1 = startdate.getTime();
		long t2 = enddate.getTime();
		
		//时间相同直接返回0
		if(t1==t2)return 0;
		
		//2,获得两个时间的毫秒时间差异
		long diff = t2 - t1;
		//3,计算差多少天
		long day = diff / nd;// 天数
		// Whole days truncated toward zero: 47 hours apart gives 1, and 47 hours backwards gives
		// -1.
		return (int) day;
	}
	
	/**
	 * 比较两个日期之间间隔多少天或小时或分钟等
	 * @param d1
	 * @param d2
	 * @param outMode (dd|hh|mm|ss)
	 * @return
	 */
	public static int compareTime(Date d1,Date d2,String outMode){
		// Returns -1 for a null date or unknown outMode; a null outMode throws on equals and the
		// catch also turns it into -1.
		if(d1==null||d2==null)return -1;
		try{
			long t1 = d1.getTime(),t2 = d2.getTime();
			long nd = 1000 * 24 * 60 * 60;//一天毫秒数
			long nh = 1000 * 60 * 60;//一小时毫秒数
			long nm = 1000 * 60;
			long ns = 1000;
			long diff,day;
			
			if(t1==t2)return 0;

			//获得两个时间的毫秒时间差异
			diff = t2 - t1;
			//天数
			day = 0;
			if(outMode.equals("dd"))
				day = diff / nd;
			else if (outMode.equals("hh"))
				day = diff / nh;
			else if (outMode.equals("mm"))
				day = diff / nm;
			else if (outMode.equals("ss"))
				day = diff / ns;
			else return -1;
			return (int) day;
		}catch(Exception e){
			return -1;
		}
	}
	/**
	 * 根据时间值自动判断是否带时分
	 * @param d 日期
	 * @return 日期格式字符串
	 */
	public static String getDateAutoString(Date d){
		if(d==null)return "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Only the hour decides the pattern, so 00:45 prints as a date alone while any time from
		// 01:00 on prints with seconds.
		int h = cal.get(Calendar.HOUR_OF_DAY);
		String pattern = DAY_PATTEN;
		if(h>0)pattern = TIME_PATTEN;
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(d);
	}
	/**
	 * 日期转字符串
	 * @param d
	 * @param pattern
	 * @return
	 */
	public static String getDateString(Date d,String pattern){
		if(d==null)return "";
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(d);
	}
	
	/**
	 * 
	 * @param d 原日期
	 * @param w Calendar 字段
	 * @param n 步长
	 * @return
	 */
	public static Date addDate(Date d,int w,int n){
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// w is a Calendar field constant and n may be negative: Calendar.MONTH with -1 moves one
		// month back, with larger fields adjusted as Calendar.add defines.
		cal.add(w, n);
		return cal.getTime();
		
	}
	public static String toTimeString(long milliseconds) //format to time string
	{
		final int time86400 = 24*60*60; 
		final int time3600 = 60*60; 
		final int time60 = 60; 
		
		long interval_secs = (milliseconds / 1000);
		// Durations of a full day or more return a fixed message instead of a time string.
		if (interval_secs >= time86400) {
			return "已超过24小时";
		}
		
		long h = 0;
		long m = 0;
		long s = 0;
		long tmp = 0;
		
		// 3,725,000 ms is 3725 s: h = 1, remainder 125, m = 2, s = 5, printed as 01时02分05秒.
		h = interval_secs / time3600;
		tmp = interval_secs - h * time3600;
		m = tmp / time60;
		tmp = tmp - m * time60;
		s = tmp;
		
		return String.format("%02d时%02d分%02d秒",h,m,s);
    }  
	/**
	 * 计算两个日期间隔天数
	 * @param startdate
	 * @param enddate
	 * @return
	 */
	public static int getDistanceDay(Date startdate,Date enddate){
		long nd = 1000*24*60*60;// 一天的毫秒数
		Long t1 = startdate.getTime();
		Long t2 = enddate.getTime();
		
		Long diff = t2-t1;// 获得两个时间的毫秒时间差异
		// diff / nd is long division done before the Double conversion, so this is the same
		// truncated day count as compareDate: 36 hours gives 1.
		Double day = Double.valueOf((diff/nd));// 计算差多少天
		
		return day.intValue();
	}

	public static void main(String args[]) {
		// Prints the date one hundred years ahead, first with the automatic pattern choice and
		// then as yyyy-MM-dd.
		Date d = addDate(DateUtil.getCurrentDate(),Calendar.YEAR,100);
		System.out.println(DateUtil.getDateAutoString(d));
		System.out.println(DateUtil.getDateString(d,DateUtil.DAY_PATTEN));
		
		
	}
	
}

/*
 * Static helpers for date-time handling used elsewhere: converting date strings to millisecond
 * values and back, reformatting log-style timestamps, sorting a list of longs, checking digit
 * strings and classifying a type code against a fixed table. All date parsing and formatting uses
 * the default time zone, and most helpers return a fallback value instead of throwing on bad
 * input. main prints sample conversions.
 */
package udf;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools{

	//将Null转换为空串
	public static String nullToString(Object obj){
		if(obj == null)
			return "";
		// Throws ClassCastException if obj is a non-null value that is not a String.
		return (String)obj;
	}

	//日期时间字符串转换为long型毫秒数
	//例如：2010-10-07 21:02:36，按日期分隔符和时间分隔符拆分
	public static long stringToDate(String date,String split_day,String split_hour){
		long l = 0l;
		Calendar cal = Calendar.getInstance();
		// Without a space separating date and time the method returns 0; split_day and split_hour
		// are regular expressions as used by String.split.
		String[] dates = date.split(" ");
		if(dates.length > 1){
			String[] dt = dates[0].split(split_day);
			String[] hours = dates[1].split(split_hour);

			int year = Integer.valueOf(dt[0]);
			// Calendar months start at 0, so for "2010-10-07 21:02:36" month 10 becomes index 9.
			int mon = Integer.valueOf(dt[1]) - 1;
			int day = Integer.valueOf(dt[2]);
			int hour = Integer.valueOf(hours[0]);
			int min = Integer.valueOf(hours[1]);
			int second = Integer.valueOf(hours[2]);

			cal.set(year, mon, day,hour,min,second);
			// Clearing milliseconds makes the result depend only on the parsed fields, not on when
			// Calendar.getInstance was called.
			cal.set(Calendar.MILLISECOND, 0);
			l = cal.getTimeInMillis();
		}
		return l;
	}
	
	public static String longToString(long ldate) throws ParseException{
		Calendar     cal       = Calendar.getInstance();
		String       pattern   = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat   sdf   =   new   SimpleDateFormat(pattern);  
		cal.setTimeInMillis(ldate);
		return sdf.format(cal.getTime());
	}
	
	//将日期时间的字符类型转换为Long型，解析失败时返回当前时间
	//format 日期时间格式字符串
	public static long stringToLong(String date,String format){
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try{
			 // On a parse failure cal keeps the current time, so bad input returns now rather than
			 // an error.
			 cal.setTime( sdf.parse(date) );
		}catch(ParseException e){}
		return cal.getTimeInMillis();
	}
	
	//按格式转换日期时间
	//例如：26/Aug/2010:13:13:00 转换为 2010-08-26 13:13:00
	public static String dateToLocal(String str)
	{
	  // 定义本地日期、时间对象
	  String pattern = "dd/MMM/yyyy:HH:mm:ss";
	  String tar_pat = "yyyy-MM-dd HH:mm:ss";
	  // Locale.US is needed so English month abbreviations such as Aug and Oct parse whatever the
	  // default locale is.
	  SimpleDateFormat   sour_sdf   =   new   SimpleDateFormat(pattern,Locale.US);
	  SimpleDateFormat   tar_sdf   =   new   SimpleDateFormat(tar_pat,Locale.US);
	  Date date = new Date();
	  try{
		  date = sour_sdf.parse(str);
	  }catch(ParseException e){
		  return "";
	  }
	  return tar_sdf.format(date);
	}

	//数组升序排序
	public static ArrayList doSort(ArrayList<Long> al){
		Long tmp = new Long(0);
		int i,j,len;
	    // Bubble sort in place, and the same list object is returned; [3, 1, 2] becomes [1, 2, 3]
	    // after the first pass. Comparing with > unboxes the values, so a null element throws
	    // NullPointerException.
	    len = al.size();
	    for (i = len - 1; i > 0; i--)
	    {
	        for (j = 0; j < i; j++)
	        {
	            if (al.get(j) > al.get(j + 1))
	            {
	                tmp = al.get(j);
	                al.set(j,al.get(j + 1));
	                al.set(j+1,tmp);
	            }
	        }
	    }
		return al;
	}

	//按格式将字符串转换为Calendar
	public static Calendar stringToCalendar(String date,String format) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Calendar c = Calendar.getInstance();
        c.setTime( sdf.parse(date) );
		return c;
	}
	public static boolean isNumber(String number) {
		// Matches only one or more ASCII digits, so "" and "-1" give false and a null argument
		// throws.
		Pattern p = Pattern.compile("^[0-9]+$");
	    Matcher matcher = p.matcher(number);
	    if(matcher.find()) {
			return true;
		}
	    return false;
	}
	public static String getFbfs(String type){
		String[] wap = new String[18];
		wap [0] = "6";
		wap [1] = "10361";
		wap [2] = "12557";
		wap [3] = "10276";
		wap [4] = "11471";
		wap [5] = "11203";
		wap [6] = "11306";
		wap [7] = "11180";
		wap [8] = "15882";
		wap [9] = "11788";
		wap [10] = "10178";
		wap [11] = "22288";
		wap [12] = "21360";
		wap [13] = "10250";
		wap [14] = "44";
		wap [15] = "12000";
		wap [16] = "23694";
		wap [17] = "22325";
		String flag = "";
		
		// Returns "1" for type "1", "0" when type equals any table entry, and "" otherwise,
		// including for null or empty input.
		if(type != null && !type.equals("")){
			if(type.equals("1")){
				flag = "1";
			}else{
				for(int i=0;i<wap.length;i++){
					if(type.equals(wap[i])){
						flag = "0";
						return flag;
					}
				}
			}
		}
		
		return flag;
	}
		
	
	//单元测试
	public static void main(String[] args) throws IOException, InterruptedException, ClassNotFoundException, ParseException {
		String pattern   =   "07/Oct/2010:03:52:41"; 
		System.out.println(Tools.dateToLocal("07/Oct/2010:21:02:36"));
		Tools.stringToDate(Tools.dateToLocal("07/Oct/2010:21:02:36"),"-",":");
		String tar_pat = "yyyy-MM-dd";
		String parse = "yyyyMMdd";
		SimpleDateFormat sdf = new SimpleDateFormat(tar_pat);
		SimpleDateFormat sdf1 = new SimpleDateFormat(parse);
		System.out.println(sdf.format(sdf1.parse("20110401")));
		// Subtracting one day's milliseconds, 86,400,000 (which fits in an int), prints
		// yesterday's date; DateFormat.format accepts the long as a Number.
		System.out.println(sdf.format(new Date().getTime()-60*60*24*1000));
		Calendar.getInstance();
		System.out.println(Tools.longToString(1298995200000L));

	}
}

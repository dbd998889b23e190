/*
 * Hive UDF that turns a date string into another layout, yielding an empty string when no rule
 * matches.
 */
package udf;

import java.text.SimpleDateFormat;

import org.apache.hadoop.hive.ql.exec.UDF;

public class DateFormatNew extends UDF{
	
	public DateFormatNew(){
		
	}
	
	/**
	 * A single eight-character argument gets dashes after its fourth and sixth characters, so
	 * abcdefgh becomes abcd-ef-gh. Three arguments mean value, input pattern and output pattern
	 * for SimpleDateFormat. A parse failure is printed and leaves the empty result.
	 */
	public String evaluate(Object... args){
		String dd = "";
		String date = args[0] == null ? null : args[0].toString();
		if(args.length == 1 && date != null && !"".equals(date) && date.length() == 8){
			dd = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		}
		
		if(args.length == 3){
			SimpleDateFormat format_a = new SimpleDateFormat(args[1].toString());
			SimpleDateFormat format_b = new SimpleDateFormat(args[2].toString());
			try {
				dd = format_b.format(format_a.parse(args[0].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dd;
	}
	
	
	
	public static void main(String[] args){
		throw new Error("Unresolved compilation problems: \n\tTest1 cannot be resolved to a type\n\tTest1 cannot be resolved to a type\n");
	}
	
	

}

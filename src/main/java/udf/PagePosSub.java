/*
 * Hive UDF that reformats a date string. With three arguments it parses args[0] using the pattern
 * in args[1] and formats it with the pattern in args[2]. With any other argument count it returns
 * "".
 */
package udf;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.apache.hadoop.hive.ql.exec.UDF;

// 按给定的两个格式转换日期字符串
public class PagePosSub extends UDF{
	
	public String evaluate(Object ...args){
		String dd = "";
		String date = args[0] == null ? null : args[0].toString();
		// For example, "yyyy-MM-dd" to "yyyyMMdd" removes the dashes.
		if(args.length ==3){
			SimpleDateFormat format_a = new SimpleDateFormat(args[1].toString());
			SimpleDateFormat format_b = new SimpleDateFormat(args[2].toString());
			// A null date or a parse failure is caught here: the stack trace is printed and "" is
			// returned.
			try {
				dd = format_b.format(format_a.parse(args[0].toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Hashtable<String,String> home_pos=new Hashtable<String , String>();
		home_pos.put("baiduhome","百度");
		home_pos.put("guide","切换产品线");
		home_pos.put("backtotop","返回顶端");
		home_pos.put("picture","轮播图");
		home_pos.put("entrance","快速入口");
		home_pos.put("firstpublish","首发模块");
		home_pos.put("hotsong","热歌榜模块");
		home_pos.put("tag","分类模块");
		home_pos.put("hotartist","歌手模块");
		home_pos.put("searchup","顶部搜索");
		home_pos.put("searchenter","百度一下搜索");
		home_pos.put("hotartist","歌手模块");

		return dd;		
	}
	public static void main(String[] args) {

	
	}
}

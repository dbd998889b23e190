package udf;

import java.net.URLDecoder;

import org.apache.hadoop.hive.ql.exec.UDF;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;

public class UrlDecode extends UDF {
	/**
	 * One Text instance is reused and returned by every call, so a caller's result is overwritten
	 * by the next evaluate call.
	 */
	Text url = new Text();
	Escape js = new Escape();

	public Text evaluate(Text value, IntWritable ttype) {
		if ((value == null) || (value.toString().equals("")))
			return null;
		// Only a ttype of 1 decodes; any other value, or a decode failure, returns the input text
		// unchanged.
		if (ttype.get() == 1) {
			try {
				this.url.set(URLDecoder.decode(value.toString(), "UTF-8"));
			} catch (Exception ex) {
				this.url.set(value);
			}
		} else {
			this.url.set(value);
		}
		return this.url;
	}

	public Text evaluate(Text value) {
		if ((value == null) || (value.toString().equals("")))
			return null;
		try {
			// A stray or malformed percent sequence makes URLDecoder throw, which sends the text
			// to the fallback below.
			this.url.set(URLDecoder.decode(value.toString(), "UTF-8"));
		} catch (Exception ex) {
			this.url.set(this.js.unescape(value.toString())); //解码%uxxxx格式
		}
		return this.url;
	}

    public static void main(String[] args) throws Exception{
    	UrlDecode ud = new UrlDecode();
    	Text a = new Text("\"UTRS1=203.0.113.73.1361456328246418;U_TRS2=-;SUP=-\"");
    	IntWritable value = new IntWritable(1);
    	System.out.println(ud.evaluate(a,value));
    	
    	System.out.println(ud.evaluate(new Text("%E6%B2%A1%E6%9C%89%E6%83%85%E4%BA%BA%E7%9A%84%E6%83%85%E4%BA%BA%E8%8A%82")));
    	System.out.println(ud.evaluate(new Text("%3A%2F%2Fmusic.baidu.com%E5%AD%9F%E5%BA%AD%E8%8B%87")));
    	// The invalid escape here forces the exception path.
    	System.out.println(ud.evaluate(new Text("%E5%us=0")));
    	String b = "http%3A%2F%2Fmusic.baidu.com%2F%23search%2F%25E5%2581%25B7%25E6%2583%2585%2520-%2520%25E5%25BC%25A0%25E5%259B%25BD%25E8%258D%25A3%2F";
    	// The string is percent-encoded twice, so the first pass turns each %25 into % and the
    	// second pass decodes the result.
    	System.out.println(ud.evaluate(new Text(ud.evaluate(new Text(b)))));
    	System.out.println(ud.evaluate(new Text(ud.evaluate(new Text("%E5%AF%82%E5%AF%9E")))));
    }
}

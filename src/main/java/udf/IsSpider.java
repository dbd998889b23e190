/*
 * Hive UDF that reports whether a user-agent string contains any of a list of crawler and tool
 * names. A flag chooses case-sensitive or case-insensitive matching.
 */
package udf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.ql.exec.UDF;

public class IsSpider extends UDF{

	public Boolean evaluate(String ua,String strflag){
		if (ua == null || ua == ""){
			return false;
		}
		// Any agent containing "MSIE" returns false before the name list is checked, and the match
		// position is printed to standard output.
		if (ua.indexOf("MSIE")>=0){
			System. out .print(ua.indexOf("MSIE"));
			return false;
		}
		
		String p_str = "("+
				"(Googlebot)|(msnbot)|(Baidu QA Crawler)|(Tsinghua AI Lab Robot)|(Wget)|(PKU CS TEST)|(Baiduspider)|"
			+	"(PycURL)|(Jakarta Commons)|(msnbot)|(Java)|(BaiduInternalRobot)|(BaiduInternalRobot)|"
			+	"(Twisted PageGetter)|(WebSpider)|(Incutio)|(hylanda)|(AA bot)|(UNTRUSTED)|"
			+	"(TestAgent)|(AppEngine-Google)|(Huasai)|(Python)|(robot)|(Sogou web spider)|(QihooBot)|"
			+	"(SikooCVS/Nutch)|(msrabot)|(user-agent)|(Yahoo! Slurp)|(Iaskspider)|(sogou spider)|(Sosoblogspider)|(YoudaoBot)|"
			+   "(spider)|(crawler)|(slurp)|(mediapartners-google)|(yandex)|(feedfetcher-google)|(agentname)|"
			+   "(HTMLParser)|(HTMLParser)|(bingbot)|(Indy Library)"
			+ ")";
		// With "Y", names must match with exact case. Any other flag, including null, matches
		// case-insensitively. In both cases a name may appear anywhere in the string.
		if ("Y".equals(strflag)){
			Pattern p_per_client=Pattern.compile(p_str);
			Matcher matcher_flag = p_per_client.matcher(ua);
			return matcher_flag.find();
		}
		else{
			Pattern p_per_client=Pattern.compile(p_str,Pattern.CASE_INSENSITIVE);
			Matcher matcher_flag = p_per_client.matcher(ua);
			return matcher_flag.find();			
		}

	}
	
	
	public static void main(String[] args) {
		System. out .println(new IsSpider().evaluate(null,"N" ));
	}

}

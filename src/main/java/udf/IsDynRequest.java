/*
 * Hive UDF that returns true when a request matches any of these checks: status 404, a listed file
 * extension, a listed path prefix, one of several exact paths, "ajax" in the URL when the flag is
 * "Y", or a /help path without .html. Checks run in order, and the first one that matches decides.
 */
package udf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.hadoop.hive.ql.exec.UDF;

public class IsDynRequest extends UDF{

	public Boolean evaluate(String url,String urlPath, String httpStatus,String strflag){
		Boolean isTrue = isDynRequest(url,urlPath,httpStatus,strflag);
		return isTrue;
	}

	private Boolean isDynRequest(String url,String urlPath, String httpStatus,String strflag){
		if (httpStatus!=null && httpStatus.equals("404") ){
			return true;
		}
		// The helpers return null for a null path. Boolean.TRUE.equals treats null as no match, so
		// evaluation moves on to the later checks.
		if (Boolean.TRUE.equals(isOkExtension(urlPath))){
			return true;
		}
		if (Boolean.TRUE.equals(isOkBeginSpecialString(urlPath))){
			return true;			
		}
		if (Boolean.TRUE.equals(isSpicalUrlOfUrlPath(urlPath))){
			return true;
		}
		if (Boolean.TRUE.equals(isSpicalStringOfURL(url,strflag))){
			return true;
		}
		// For example, "/help/faq" matches, while "/help/faq.html" does not.
		if(urlPath!=null&&urlPath.indexOf("/help")==0&&urlPath.indexOf(".html")<0){
		    return true;
		}

		return false;	
	}
	public Boolean isSpicalStringOfURL(String url,String strflag){
		if (url==null ){
			System.err.println("error: url is null");
			return null;
		}
		// indexOf > 0 requires "ajax" after the first character, so a URL starting with it does
		// not count.
		if ("Y".equals(strflag) && url.indexOf("ajax")>0){
			return true;			
		}
		else {
			return false;
		}
	}
	
	public Boolean isSpicalUrlOfUrlPath(String urlPath){
		if (urlPath == null){
			System.err.println("Error: urlPaht is null");
			return null;
		}
		if (urlPath.equals("/statage")|| 
			urlPath.equals("/upload/avatar")||
			urlPath.equals("/upload/cover")||
			urlPath.equals("/upload/photo")||
			urlPath.equals("/upload/image")){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	public Boolean isOkBeginSpecialString(String urlPath){
		if (urlPath==null ){
			System.err.println("Error: urlPaht is null");
			return null;
		}
		// Each \S{0,0} matches nothing, so every branch is a literal, case-insensitive word.
		// Because find() is used, the word may appear anywhere in the path, not only at its start.
		String regExt="((?i)(/static\\S{0,0})|(/radio\\S{0,0})|(/player\\S{0,0})|(/data\\S{0,0})|(/api\\S{0,0})|(/v1/restserver\\S{0,0})|(/v2/restserver\\S{0,0}))";
		Pattern pattern=Pattern.compile(regExt);
		Matcher matcher = pattern.matcher(urlPath);
		return matcher.find();		
	}
	
	
	
    public Boolean isOkExtension(String urlPath){
    	if (urlPath==null ){
			System.err.println("Error: urlPaht is null");
			return null;
		}
        // matches() requires the whole path to be non-whitespace ending in a dot and a listed
        // extension, case-insensitively, so "/a/b.PNG" matches.
        String regExt="([^\\s]+(\\.(?i)("
                    + "txt|ico|png|jpg|jpeg|gif|bmp|js|css|swf|cur|php|mp3|wma|avi|jsp|asp|"
                    + "tar.gz|zip|rar|svn|sql|tar.bz|lrc|apk"
                    + "))$)";
        Pattern pattern=Pattern.compile(regExt);
        Matcher matcher = pattern.matcher(urlPath);
        return matcher.matches();
    } 
    
	public static void main(String[] args) {
		System. out .println(new IsDynRequest().evaluate("/search/lrc?key=will%2Bthe%2Bcircle%2Bbe%2Bunbrokenthe+nitty+gritty+dirt+band", "/search/lrc", "304" ,"Y"));

	}

}

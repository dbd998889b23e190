/*
 * Hive UDF that builds a page path per key across consecutive rows, starting with the referrer:
 * "R->p1->p2". A row repeating the previous page returns the path unchanged.
 */
package udf;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hive.ql.exec.UDF;

public class PageConcat extends UDF{
  
    private static final Log LOG = LogFactory.getLog(PageConcat.class);
    /**
     * map holds the path so far for each key, and com_map holds the last page seen for each key.
     */
    private Map < String,String>map=new HashMap< String , String >();
    private Map < String,String>com_map=new HashMap< String , String >();
    public String evaluate(String key, String date, String page,String refer_domian) {
        String str_page = "";
        String nowPage = page;
        String beforePage = com_map.get(key);
        // For a key with no last page, map is emptied and the path starts from the referrer.
        // com_map is not emptied and keeps entries for every key seen.
        if(beforePage == null){
            map = new HashMap< String, String >();
            str_page = refer_domian+"->"+nowPage;
        }else if(!nowPage.equals(beforePage)){
            str_page = map.get(key)+"->"+nowPage;
        }
        else{
            str_page = map.get(key); 
        }
        map.put(key, str_page);
        com_map.put(key,nowPage);
        return str_page;
    }
    public static void main(String[] args) {
        PageConcat a = new PageConcat();
        System.out.println(a.evaluate("001", "2013-09-01 10:10:10","首页","www.baiduid.com"));
        System.out.println(a.evaluate("001", "2013-09-01 10:10:11","专辑","www.baiduid.com"));
        System.out.println(a.evaluate("001", "2013-09-01 10:10:11","专辑","www.ddddd.com"));
        System.out.println(a.evaluate("001", "2013-09-01 10:10:11","专辑","www.baiduid.com"));
        System.out.println(a.evaluate("001", "2013-09-01 10:10:11","dfdas","www.baiduid.com"));

    }
}

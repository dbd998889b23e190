/*
 * Hive UDF that tracks referrer sessions per key across consecutive rows. For each row it compares
 * the time with the previous row of the same key and returns the current outside referrer with a
 * session counter, or "N". State lives in instance fields and is reset whenever the key changes,
 * so rows must reach one instance grouped by key and ordered by time.
 */
package udf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.hadoop.hive.ql.exec.UDF;

public class IntervalComparator extends UDF {
    private static final Log LOG = LogFactory.getLog(IntervalComparator.class);
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds at most the current key, mapped to "millis\treferrer" of its last row.
     */
    private Map<String, String> map = new HashMap<String, String>(1);
    /**
     * num counts sessions for the current key, and domin is the outside referrer of the current
     * session.
     */
    private int num=1;
    private String domin="";

    public String evaluate(String key, String date, int interval,String refer) {
        String status = "";
        // The interval arrives in seconds and is compared with millisecond differences.
        interval = interval * 1000;
        Date now = format(date);
        if (now == null) {
            return status;
        }
        if (refer==null){
            return status;
        }
        long nowTime = now.getTime();
        String beforeTime = map.get(key);
        // A key not in the map starts over, which discards the previous key's state.
        if (beforeTime == null) {
            map = new HashMap<String, String>(1);
            num=1;
            domin="";
            map.put(key, nowTime+"\t"+refer);
            // These three referrer values count as no outside referrer. Any other value opens
            // session 1 under that referrer.
            if ( refer.equals("music.baidu.com") || refer.equals("play.baidu.com") || refer.equals("-")){
                status="N";
            }
            else {
                domin=refer;
                status=domin+"\t"+num;
            }
        } else {
            long sub = nowTime - Long.valueOf(beforeTime.split("\t")[0]);
            // Within the interval, a no-outside referrer keeps the session and counter. If the
            // previous row's referrer was outside, it becomes domin. A new outside referrer opens
            // the next session.
            if (sub < interval) {
                if ( refer.equals("music.baidu.com") || refer.equals("play.baidu.com") || refer.equals("-")){
                    String beforeDomin = beforeTime.split("\t")[1];
                    if ( !(beforeDomin.equals("music.baidu.com") || beforeDomin.equals("play.baidu.com") || beforeDomin.equals("-")) ){
                          domin = beforeDomin;
                    }
                      status=domin+"\t"+num;
                }
                else {
                    num++;
                    domin=refer;
                    status=domin+"\t"+num;
                }
            } else {
                 // Past the interval, the counter always increments. For example, with interval
                 // 900, a row 60 s after an outside referrer R falls within it, so R gives "R\t2"
                 // only because R is outside.
                 num++;
                if ( refer.equals("music.baidu.com") || refer.equals("play.baidu.com") || refer.equals("-")){
                  status="N";
                  domin="";
                }
                else {
                    domin=refer;
                    status=domin+"\t"+num;
                }
            }
            // The stored time moves on every row, so gaps are measured from the previous row, not
            // from the start of the session.
            map.put(key, nowTime+"\t"+refer);
        }
        return status;
    }

    /**
     * Returns null for null or unparseable input and logs the parse message. A new
     * SimpleDateFormat is built on each call.
     */
    private Date format(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat ft = new SimpleDateFormat(FORMAT);
        try {
            return ft.parse(date);
        } catch (ParseException e) {
            LOG.error(e.getMessage());
        }
        return null;
    }

    public static void main(String[] args) {
        IntervalComparator a = new IntervalComparator();
        System.out.println(a.evaluate("001", "2013-09-01 10:10:10", 900,"www.baidu.com"));
        System.out.println(a.evaluate("001", "2013-09-01 10:11:10", 900,"www.baidu.com"));
    }
}

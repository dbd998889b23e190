/*
 * Hive UDF that marks each play of a key "Y" or "N". It marks "N" when the row's duration exceeds
 * 1.05 times the milliseconds since the last "Y" row of that key. Only the current key is
 * remembered, so rows must come grouped by key and ordered by time.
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

public class PlayDuration extends UDF {
    private static final Log LOG = LogFactory.getLog(PlayDuration.class);
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Maps the current key to the time of its last "Y" row. The map is replaced whenever a new key
     * appears.
     */
    private Map<String,Long> map = new HashMap<String,Long>(1);
    
    public String evaluate(String key, String time, int duration) {
        String status = "";

        Date now = format(time);
        if (now == null) {
            return status;
        }
        Long nowTime = now.getTime();
        Long beforeTime = map.get(key);
        // The first row of a key is always "Y".
        if (beforeTime == null) {
            status = "Y";
            map = new HashMap<String,Long>(1);
            map.put(key, nowTime);
        } else {
            Long sub = nowTime - beforeTime;
            // The duration is compared directly with the gap in milliseconds. For example, rows at
            // t, t+2 s with 3000, then t+60 s with 6000: 3000 > 2100 gives "N" without moving the
            // stored time, then 6000 > 63000 is false, giving "Y".
            if (duration > 1.05*sub) {
                status = "N";
            } else {
                status = "Y";
                map.put(key, nowTime);
            }
        }
        return status;
    }
    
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
        PlayDuration a = new PlayDuration();
        System.out.println(a.evaluate("001", "2013-09-01 10:10:10", 1));
        System.out.println(a.evaluate("001", "2013-09-01 10:10:12", 3000));
        System.out.println(a.evaluate("001", "2013-09-01 10:11:10", 6000));
    }
}

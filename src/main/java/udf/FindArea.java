/*
 * Maps a dotted IPv4 address to one line of an address-range table stored in HDFS. The constructor
 * loads the table for a given day into three static parallel lists: range start, range end and the
 * raw line. Because the lists are shared by every instance, only the first successful load reads
 * the file. getAreaByIp converts the address to a number, binary-searches the start list and then
 * checks the end of the nearest range below it. The search gives correct answers only if the table
 * lines are sorted by start address.
 */
package udf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class FindArea
{

    /**
     * Index i of START, END and AREA all describe the same table line. START and END hold Long
     * values, and AREA holds the whole line.
     */
    public static ArrayList START;
    public static ArrayList END;
    public static ArrayList AREA;


    /**
     * The empty path is a placeholder, because readFile builds the real path from dt.
     */
    public FindArea(String dt) {
        readFile("", dt);
    }

    public String getAreaByIp(final String ip)
    {
        // The default is returned for a null address and for any address ipToInt turns into 0,
        // which includes unparseable text and 0.0.0.0.
        String area = "00000000000";
        if (ip != null)
        {
            long ipint = ipToInt(ip);
            if (ipint != 0)
            {
                area = this.findArea(ipint);
            }
        }
        return area;
    }


    /**
     * Loads the address table of the given day from HDFS once.
     * Each line is pipe-separated, starting with the start and end address of the range.
     */
    public void readFile(String filepath, final String dt)
    {
        // The filepath argument is replaced here, so only dt selects which file is read.
        filepath = "/app/biglog/biglog_relyfiles/music/music_gelunbu_ip_udw/" + dt + "/0000/music_gelunbu_ip_udw";
        try
        {
            // Loading happens only while some list is null, so later calls with a different dt
            // keep the table that was loaded first.
            if (START == null || END == null || AREA == null)
            {
                Configuration conf = new Configuration();
                // The namenode comes from the system property udf.namenode when it is set, and
                // otherwise from the built-in default.
                conf.set("fs.default.name", System.getProperty("udf.namenode", "hdfs://namenode.example:54310"));
                conf.set("hadoop.job.ugi", "YOUR_USER,YOUR_PASSWORD");
                FileSystem fs = FileSystem.get(conf);
                FSDataInputStream fds = fs.open(new Path(filepath));
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fds, "utf-8"));
                String readLine = "";
                START = new ArrayList();
                END = new ArrayList();
                AREA = new ArrayList();
                while ((readLine = bufferReader.readLine()) != null)
                {
                    String[] lines = readLine.split("\\|");
                    // A line is kept only when its first two pipe-separated fields are non-empty
                    // after nullToString, so the three lists grow together.
                    if(!Tools.nullToString(lines[0]).equals("") && !Tools.nullToString(lines[1]).equals("")){
                        START.add(Long.valueOf(ipToInt(lines[0])));
                        // Anything after a colon in the end field is dropped before conversion.
                        END.add(Long.valueOf(ipToInt(lines[1].split(":")[0])));
                        AREA.add(Tools.nullToString(readLine));
                    }
                }
                bufferReader.close();
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            START = END = AREA = null; // 读到一半失败时不留半张表，下次重新读
        }
    }

    /**
     * Binary search over the start addresses; returns the table line whose range holds the address.
     */
    private String findArea(final long ipint)
    {
        // For example, with starts [10, 20, 30] and ipint 25: mid 1 gives 20, so low becomes 2 and
        // mid 2; that gives 30, so high becomes 2. The loop ends at low 2, and range 1 is then
        // checked against its end.
        int low = 0, high = START.size(), mid = high / 2;
        long value = 0;
        try
        {
            while (low < high)
            {
                value = (Long) START.get(mid);
                if (value == ipint)
                {
                    break;
                } else if (ipint < value)
                {
                    high = mid;
                } else
                {
                    low = mid + 1;
                }
                mid = (low + high) / 2;
            }
            // low < high holds here only after the loop broke on an exact match with a start, so
            // that line is returned directly.
            if (low < high)
            {
                return (String) AREA.get(mid);
            } else
            {
                // If the address is below the first start, low is 0 and mid becomes -1. The get
                // then throws, and the catch returns the exception marker.
                mid = low - 1;
                value = (Long) END.get(mid);
                if (ipint <= value)
                {
                    return (String) AREA.get(mid);
                }
            }
            // This is reached when the address lies past the end of the nearest range below it,
            // that is, in a gap between ranges.
            return "else:com.baidu.com"; //两个都不成功
        } catch (Exception e)
        {
            return "exception:com.baidu.com";
        }
    }

    private long ipToInt(String ip)
    {
        long ipint = 0;
        String[] ips = ip.split("\\.");
        try
        {
            if (ips.length == 4)
            {
                ipint =  Long.valueOf(ips[0]) * 256 * 256 * 256 + Long.valueOf(ips[1]) * 256 * 256 + Long.valueOf(ips[2]) * 256 + Long.valueOf(ips[3]);
            }
        } catch (Exception e)
        {
            return 0;
        }


        return ipint;
    }
    public static void main(String[] args) {
        System.out.println(" ".getBytes());
    }


}

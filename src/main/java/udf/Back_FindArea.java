/*
 * Maps a dotted IPv4 address to the text of the matching row of an IP-range table. The table is
 * held in three parallel static lists that every instance shares. The constructor loads them once
 * per JVM through the single-argument readFile, and later loads are skipped while all three are
 * non-null. getAreaByIp turns the address into a number with ipToInt, and findArea binary-searches
 * START and then checks END, so rows must be stored in ascending start order.
 */
package udf;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class Back_FindArea {
	
	
	
	/**
	 * Index i in START, END and AREA describes one range. A failed read sets all three to null, so
	 * the next readFile call loads again.
	 */
	public static ArrayList START = null;
	public static ArrayList END = null;
	public static ArrayList AREA = null;
	
	public void readFile(Configuration conf,String filepath) {
		
		System.out.println("read first time");
	
		try {
			if (START == null || END == null || AREA == null) {
				System.out.println("read first time");
				FileSystem fs = FileSystem.get(conf);
				FSDataInputStream fds = fs.open(new Path(filepath));
				String readLine = "";
				START = new ArrayList();
				END = new ArrayList();
				AREA = new ArrayList();
				while ((readLine = fds.readLine()) != null) {
					String[] lines=readLine.split("\t");
					
					// Columns 2 and 3 already hold the numeric bounds. Rows with either column
					// empty are skipped, which keeps the three lists aligned.
					if(!Tools.nullToString(lines[2]).equals("") && !Tools.nullToString(lines[3]).equals("")){
						START.add(Long.valueOf(lines[2]));
						END.add(Long.valueOf(lines[3]));
						AREA.add(Tools.nullToString(readLine));
					}
				}
				fds.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			START = END = AREA = null;
		}
	}
	
	public void readFile(String filepath) {
		
		
		// the given path is ignored; the IP library is always read from this HDFS location
		filepath="/app/biglog/biglog_relyfiles/music/music_test_col_iplib.txt/__empty__/music_test_col_iplib.txt";
		try {
			if (START == null || END == null || AREA == null) {
				
				FileSystem fs = FileSystem.get(new Configuration());
				FSDataInputStream fds = fs.open(new Path(filepath));
				String readLine = "";
				START = new ArrayList();
				END = new ArrayList();
				AREA = new ArrayList();
				while ((readLine = fds.readLine()) != null) {
					// Rows are pipe-separated, with dotted start and end addresses. Text after a
					// colon in the end field is cut off, and the whole row becomes the area value.
					String[] lines=readLine.split("\\|");
					if(!Tools.nullToString(lines[0]).equals("") && !Tools.nullToString(lines[1]).equals("")){
						START.add(Long.valueOf(ipToInt(lines[0])));
						END.add(Long.valueOf(ipToInt(lines[1].split(":")[0])));
						AREA.add(Tools.nullToString(readLine));
					}
				}
				fds.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			START = END = AREA = null;
		}
	}
	
	public Back_FindArea() {
		readFile("");
	}
		
	
	
	public String getAreaByIp(String ip) {
			String area = "00000000000";
			if (ip != null) {
				long ipint = ipToInt(ip);
				if (ipint != 0) {
					area = findArea(ipint);
				}
			}
			return area;
	}
	
	/**
	 * Finds the last range whose start is not above ipint. With START [10,20,30] and END
	 * [15,25,35], 22 ends the loop with low 2, so index 1 is checked and 22 <= 25 returns AREA[1].
	 * 27 fails the END check and gets the fallback string. A value below the first start reads
	 * index -1 and lands in the catch.
	 */
	private String findArea(long ipint) {

			int low = 0;
			int high = START.size();
			int mid = high / 2;

			long value = 0;
			
			try {
				while (low < high) {
					value = (Long) START.get(mid);
					if (value == ipint) {
						break;
					} else if (ipint < value) {
						high = mid;
					} else {
						low = mid + 1;
					}
					mid = (low + high) / 2;
				}
				if (low < high) {
					return (String) AREA.get(mid);
				} else {
					mid = low - 1;
					value = (Long) END.get(mid);
					if (ipint <= value) {
						return (String) AREA.get(mid);
					} else {
						return "else:com.baidu.com";
					}
				}
			} catch (Exception e) {
				return "exception:com.baidu.com";
			}

	}
	
	private long ipToInt(String ip) {

		long ipint = 0;
		String[] ips = ip.split("\\.");
	
		try {
			if (ips.length == 4) {
				ipint=Long.valueOf(ips[0])*256*256*256 + Long.valueOf(ips[1])*256*256 + Long.valueOf(ips[2])*256 + Long.valueOf(ips[3]);
			}
			return ipint;
		} catch (Exception e) {
			return 0;
		}

}
	
	
	public static void main(String[] args){
		new Back_FindArea();
		
	}

	
}

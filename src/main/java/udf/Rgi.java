/*
 * Hive aggregate that collects each row's col and extend maps into a shared list through iterate
 * and merge. It hands that list out as its partial result, and terminate converts every collected
 * row separately through getDimInfo into a table keyed by dimension combination. getQuot is a
 * standalone instance helper giving the whole-day difference between two yyyyMMdd dates. main runs
 * getDimInfo over three sample rows and prints each table.
 */
package udf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.exec.UDAFEvaluator;

/**
 * 规划输入
 *
 */
public class Rgi extends  UDAF{

	public Rgi() {
	}

	public static class Evaluator implements UDAFEvaluator {
		private boolean mEmpty;
		private double mSum;
		private int m;
		private ArrayList<String> dateList;
		private ArrayList<HashMap<String,Map<String,String>>> list;
		private ArrayList<Double> sumList;
		private HashMap<String,Map<String,String>> hashMap;
		public Evaluator() {
			super();
			init();
		}
		/*
		 * (non-Javadoc)
		 * @see org.apache.hadoop.hive.ql.exec.UDAFEvaluator#init()
		 */
		public void init() {
			mSum = 0;
			mEmpty = true;
			dateList = new ArrayList<String>();
			list = new ArrayList<HashMap<String,Map<String,String>>>();
			sumList = new ArrayList<Double>();
			hashMap = new HashMap<String,Map<String,String>>();
		}

		public boolean iterate(Map<String,String> col,Map<String,String> extend) {
			// A new map per call keeps rows already in list from being overwritten; the col and
			// extend copies detach the stored row from the caller's maps.
			hashMap = new HashMap<String,Map<String,String>>();
			hashMap.put("col", new HashMap<String,String>(col));
			hashMap.put("extend", new HashMap<String,String>(extend));
			list.add(hashMap);
			return true;
		}

		public ArrayList<HashMap<String,Map<String,String>>> terminatePartial() {
			return list;
		}

		/**
		 * Appends the other partial's rows in order; a null list is ignored and leaves mEmpty
		 * unchanged.
		 */
		public boolean merge(ArrayList<HashMap<String,Map<String,String>>> o) {
			if (o != null) {
				if (o.size() > 0) {
					for(int i=0;i<o.size();i++){
						list.add(o.get(i));
					}
		}
				mEmpty = false;
			}
			return true;
		}

		public List<Hashtable<String,String>> terminate(){// 最终结果输出
			List<Hashtable<String,String>> resultList = new ArrayList<Hashtable<String,String>>();
			for(int i=0;i<list.size();i++){
				resultList.add(getDimInfo(list.get(i)));
			}
			return (resultList);
		}
		
	}
	/**
	 * Same key scheme as ReportIn: code, semicolon, then each listed col value plus a comma,
	 * mapped to pv_ct, so rows with different page_type values produce different 1002 keys but may
	 * share a 1001 key.
	 */
	public static Hashtable<String,String> getDimInfo(HashMap<String,Map<String,String>> behv) {
		Hashtable<String,String> result = new Hashtable<String,String>();
		Hashtable<String,String> mapping = new Hashtable<String,String>();
		mapping.put("1001", "product");
		mapping.put("1002", "product,page_type");
		String[]    arrayStr = {};
		Set<String> keys = mapping.keySet();

		StringBuffer sb = new StringBuffer();
		String newKey = "";
		for(String  key:keys){
			arrayStr = mapping.get(key).split(",");
			sb.append(key + ";");
			for(int i=0;i<arrayStr.length;i++){
				// A missing col field yields null, which StringBuffer appends as the text "null"
				// rather than failing.
				sb.append(behv.get("col").get(arrayStr[i]));
				sb.append(",");
			}
			newKey = sb.toString();
			if(!result.contains(newKey)){
				result.put(newKey, behv.get("col").get("pv_ct"));
			}else{
				// Integer.valueOf throws NumberFormatException if either count is not a plain
				// integer string.
				int sum = Integer.valueOf(result.get(newKey)).intValue() + Integer.valueOf(behv.get("col").get("pv_ct")).intValue();
				result.put(newKey, String.valueOf(sum));
			}
			sb = new StringBuffer();
		}
		return result;
	}
	/**
	 * 计算两个日期之间相差的天数
	 * @param time1    日期格式为yyyyMMdd日期型字符串
	 * @param time2    日期格式为yyyyMMdd日期型字符串
	 * @return time1减去time2的天数，解析失败时为0
	 */
	public long getQuot(String time1, String time2)
	{
	  long quot = 0;
	  // SimpleDateFormat is built per call and parses in the default time zone.
	  SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");   
	  try {   
	   Date date1 = ft.parse(time1);
	   Date date2 = ft.parse(time2);
	   quot = date1.getTime() - date2.getTime();   
	   // Milliseconds are reduced to days by integer division, so "20110405" minus "20110401"
	   // gives 4 and a negative result means time1 is earlier; on a parse failure quot stays 0.
	   quot = quot / 1000 / 60 / 60 / 24;   
	  } catch (ParseException e) {
	   e.printStackTrace();
	  } 
	  return quot;
	}
	public static void main(String[] args) {
		// Builds three rows with empty extend maps and prints getDimInfo for each, so the first
		// row yields "1001;媒体站," and "1002;媒体站,首页," both mapped to "500".
		Map<String,String> col = new HashMap<String,String>();
		Map<String,String> extend = new HashMap<String,String>();
		Map<String,Map> row = new HashMap<String,Map>();
		List<Map> list = new ArrayList();
		col.put("product", "媒体站");
		col.put("page_type", "首页");
		col.put("pv_ct", "500");
		row.put("col", col);
		row.put("extend", extend);
		list.add(row);
		
		Map<String,String> col1 = new HashMap<String,String>();
		extend = new HashMap<String,String>();
		row = new HashMap<String,Map>();
		col1.put("product", "媒体站");
		col1.put("page_type", "歌曲页");
		col1.put("pv_ct", "300");
		row.put("col", col1);
		row.put("extend", extend);
		list.add(row);
		
		col = new HashMap<String,String>();
		extend = new HashMap<String,String>();
		row = new HashMap<String,Map>();
		col.put("product", "音乐盒");
		col.put("page_type", "首页");
		col.put("pv_ct", "200");
		row.put("col", col);
		row.put("extend", extend);
		list.add(row);
		
		for(int i=0;i<list.size();i++){
			// The raw cast works because each row was created as a HashMap.
			System.out.println(Rgi.getDimInfo((HashMap)list.get(i)));
		}
	}
}

/*
 * Hive aggregate that buffers every input row and turns each one into its own table of dimension
 * keys mapped to page-view counts. iterate wraps copies of the col and extend maps in a two-entry
 * map under those names and appends it to the shared list. terminatePartial hands that list on,
 * merge appends another partial list's rows to it, and terminate passes each buffered row through
 * getDimInfo, giving one table per row.
 */
package udf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.exec.UDAFEvaluator;

public class ReportIn extends  UDAF{

	public ReportIn() {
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
			// A fresh map is needed on each call because the previous one is already held by list;
			// refilling it would overwrite earlier rows.
			hashMap = new HashMap<String,Map<String,String>>();
			hashMap.put("col",new HashMap<String,String>(col));
			hashMap.put("extend",new HashMap<String,String>(extend));
			list.add(hashMap);
			return true;
		}

		public ArrayList<HashMap<String,Map<String,String>>> terminatePartial() {
			return list;
		}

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
	 * For each code in mapping, builds a key from the code, a semicolon and each listed col field
	 * followed by a comma, and maps it to the row's pv_ct; for product=A, page_type=B, pv_ct=500
	 * the result holds "1001;A," and "1002;A,B," both mapped to "500".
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
				sb.append(behv.get("col").get(arrayStr[i]));
				sb.append(",");
			}
			newKey = sb.toString();
			if(!result.contains(newKey)){
				// Hashtable rejects null values, so a row without pv_ct throws
				// NullPointerException here.
				result.put(newKey, behv.get("col").get("pv_ct"));
			}else{
				int sum = Integer.valueOf(result.get(newKey)).intValue() + Integer.valueOf(behv.get("col").get("pv_ct")).intValue();
				result.put(newKey, String.valueOf(sum));
			}
			// Reset so the next code's key does not start with this one's text.
			sb = new StringBuffer();
		}
		return result;
	}
	public static void main(String[] args) {
	}
}

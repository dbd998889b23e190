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
		private ArrayList<HashMap> list;
		private ArrayList<Double> sumList;
		private HashMap<String,Map> hashMap;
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
			list = new ArrayList<HashMap>();
			sumList = new ArrayList<Double>();
			hashMap = new HashMap<String,Map>();
		}

		public boolean iterate(Map<String,String> col,Map<String,String> extend) {
			hashMap = new HashMap<String,Map>();
			hashMap.put("col",col);
			hashMap.put("extend",extend);
			list.add(hashMap);
			return true;
		}

		public ArrayList<HashMap> terminatePartial() {
			return list;
		}

		public boolean merge(ArrayList<HashMap> o) {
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

		public List<Hashtable> terminate(){// 最终结果输出
			List<Hashtable> resultList = new ArrayList<Hashtable>();
			for(int i=0;i<list.size();i++){
				resultList.add(getDimInfo(list.get(i)));
			}
			return (resultList);
		}
	}
	public static Hashtable getDimInfo(HashMap<String,HashMap<String,String>> behv) {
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
				result.put(newKey, behv.get("col").get("pv_ct"));
			}else{
				int sum = Integer.valueOf(result.get(newKey)).intValue() + Integer.valueOf(behv.get("col").get("pv_ct")).intValue();
				result.put(newKey, String.valueOf(sum));
			}
			sb = new StringBuffer();
		}
		return result;
	}
	public static void main(String[] args) {
	}
}

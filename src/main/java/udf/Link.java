package udf;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.exec.UDAFEvaluator;
import org.apache.hadoop.io.Text;

/*
 * Collects city and pv pairs of a group and returns them sorted,
 * each as city:pv, joined by '_'.
 */
public class Link extends UDAF{
	/**
	 * Hive calls init, then iterate per row and terminatePartial to ship partials. It then calls
	 * merge on the combining side and terminate for the final value.
	 */
	public static class Evaluator implements UDAFEvaluator {
		private boolean mEmpty;
		private int m;
		private ArrayList<String> dateList; // collected city and pv pairs
		private ArrayList<Integer> sumList;
		private String pair; // current city:pv pair
		private String joined; // the joined result

		public Evaluator() {
			super();
			init();
		}

		//将中间计算值初始化，注意 mEmpty 代表当前组是否为空         
		public void init() {
			mEmpty = true;
			dateList =  new ArrayList<String>();
			sumList = new ArrayList<Integer>();
		}
		      
		//记录非空的 city 与 pv
		public boolean iterate(String city,String pv) {
			// Rows with a null city or pv are skipped. The pair is stored as "city\tpv", so
			// sorting orders by city, then by pv as text.
			if (city != null && pv != null){
				dateList.add(city+'\t'+pv);
				mEmpty = false;
			}

			return true;
		}
		
		//Terminate Partial，需要返回部分结果。注意在Hive中部分结果只能
		//是：Java基本类型(包含包装类型)、数组、List、Map。不可以是普通类。
		public ArrayList<String> terminatePartial() {
            return dateList;//terminatePartial无参数，其为iterate函数轮转结束后，
			// 返回乱序的部分聚合结果
		}
		// 合并结果，将局部结果部分再merge
		public boolean merge(ArrayList<String> o){
			if(o != null){				
				if (o.size()>0) {
					for (int i=0;i<o.size();i++){
						dateList.add(o.get(i));
					}
				}
				// Set even for an empty partial. terminate checks the list rather than mEmpty.
				mEmpty = false;
			}
			return true;			
		}

		//final返回了聚合结果。 注意不可以是普通类
		public Text terminate() {	
			if (dateList.isEmpty()) {
				return null;
			}
			// Lexicographic sort, so for one city "bj\t10" comes before "bj\t9" and the result is
			// "bj:10_bj:9".
			Collections.sort(dateList);
			joined = dateList.get(0).split("\t")[0]+":"+dateList.get(0).split("\t")[1];
			for (int i=1;i<dateList.size();i++ ) {
				pair = dateList.get(i).split("\t")[0]+":"+dateList.get(i).split("\t")[1];
				joined = joined+"_"+pair;
			}
			return new Text(joined);
		}
	}	
	
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe left-hand side of an assignment must be a variable\n"
				+ "\tSyntax error on tokens, delete these tokens\n"
				+ "\tSyntax error, insert \")\" to complete Expression\n");
	}
}

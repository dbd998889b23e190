/*
 * Hive UDAF that counts, within a group, adjacent pairs of play events that are both of type
 * 60play, but only for groups with more than five such events. Evaluator stores each row as time
 * and type joined by a tab, passes the raw list on in terminatePartial and appends partial lists
 * in merge. terminate then sorts the list and counts, using getPlay60Num and getQuot on a fresh
 * Filter.
 */
package udf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.exec.UDAFEvaluator;
import org.apache.hadoop.io.IntWritable;

/**
 * 
 * 过滤一段时间内有效的播放行为
 *
 */
public class Filter extends UDAF{  
	
	public static class Evaluator implements UDAFEvaluator {
	    
	    private int mSum;
	    private boolean mEmpty;
	    private int m;
	    private ArrayList<String> dateList;
	    private ArrayList<Integer> sumList;
	    
	    public Evaluator() {
	        super();
	        init();
	    }
	    
	    public void init() {
	        mSum = 0;
	        mEmpty = true;
	        dateList= new ArrayList< String>();
	        sumList = new ArrayList<Integer>();
	    }
	  
	    /**
	     * Rows with a null time or type are dropped. The tab join is what getQuot and getPlay60Num
	     * split on.
	     */
	    public boolean iterate(String time,String playType) {
	        if(time != null && playType != null) {
	        	dateList.add(time + "\t"+ playType);
	            mEmpty = false;
	        }
	        return true;
	    }
	      
	    public ArrayList<String> terminatePartial() {
	        return dateList; 
	    }
	      
	    public boolean merge(ArrayList<String> other) {
	        if(other != null) {
	        	 if (other.size()>0){
	        		 for (int i = 0; i < other.size(); i++) {
	        			 dateList.add(other.get(i));
	        		 }
	        	 }
	            mEmpty = false;
	        }
	        return true;
	       }
	    
	     //有效播放行为算法
	    public IntWritable terminate() {
	    	// Sorting the joined text orders by time first, and by type for equal times. Six
	    	// 60play rows at distinct times give 5 adjacent pairs and a result of 5. Five such
	    	// rows fail the threshold and give 0.
	    	Collections.sort(dateList);
	    	
	    	if (new Filter().getPlay60Num(dateList) > 5) {
	    		for (int i = 0; i < dateList.size(); i++) {	    		
	    			if (i != 0) {
	    				if (new Filter().getQuot(dateList.get(i - 1), dateList.get(i)) == 1) {
	    					mSum++;
	    				}
	    			}

	    		}
	    	} else {
	    		return new IntWritable(0);
	    	}
	    		
	    	
	        return new IntWritable(mSum);
	       }
	    
	}
	  
	  /**
	   * Returns 1 only when both entries have 60play after the tab. An entry without a part after
	   * the tab throws inside the try, is printed and counts as 0.
	   */
	  public long getQuot(String playType1, String playType2) {
		  long quot = 0;
		  try {
			if ("60play".equals(playType1.split("\t")[1]) 
					&& "60play".equals(playType2.split("\t")[1])) {
					quot = 1;
			}  
		  } catch(Exception e) {
			   e.printStackTrace(); 
		  }
		  return quot;
			 
		}
	  
	  /**
	   * Counts entries whose text after the tab is exactly 60play. terminate requires this count
	   * to exceed 5 before counting pairs.
	   */
	  public int getPlay60Num(List<String> temp){
		  int totalNum = 0;
		 for (int i=0; i< temp.size(); i++) {
			 if ("60play".equals(temp.get(i).split("\t")[1]))
				 totalNum++;
		 }
		 
		 return totalNum;
	  }
	  
	    
	    //测试函数
		public static void main(String[] args) {
			// The sample rows use the type play60, which never equals 60play, so getPlay60Num
			// returns 0 and main prints else:0 and then check:0.
			int mSum = 0;
			List<Integer> sumList = new ArrayList<Integer>();
			List<String> dateList = new ArrayList<String>();
			
			dateList.add("1" +"\t"+ "play60");
			dateList.add("2" +"\t"+ "play60");
			dateList.add("3" +"\t"+ "play60");
		
			dateList.add("4" +"\t"+ "play60");
			dateList.add("5" +"\t"+ "play60");
			dateList.add("6" +"\t"+ "play60");
			dateList.add("7" +"\t"+ "play60");

			dateList.add("1" +"\t"+ "playstart");
			dateList.add("2" +"\t"+ "playstart");
			dateList.add("3" +"\t"+ "playstart");
		
			dateList.add("4" +"\t"+ "playstart");
			dateList.add("5" +"\t"+ "playstart");
			dateList.add("7" +"\t"+ "play60");
			
			if (new Filter().getPlay60Num(dateList) > 5) {
	    		Collections.sort(dateList);
				for (int i = 0; i < dateList.size(); i++) {
					
					System.out.println(dateList.get(i));
					
					if (i != 0) {
						if (new Filter().getQuot(dateList.get(i - 1), dateList.get(i)) == 1) {
							mSum++;
						}
					}
	
				}
			} else {
					System.out.println("else:" + 0);
			}


			
			System.out.println("check:" + mSum);

		}
		
	
}

/*
 * Hive UDAF that returns the longest run of consecutive calendar days in a group of yyyyMMdd
 * strings. Evaluator keeps every non-null date, returns the raw list from terminatePartial and
 * appends other partial lists in merge, so terminate sorts and scans the whole group. terminate
 * takes the day gaps from this class's own getQuot through a new instance, and Continous calls the
 * same method.
 */
package udf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.exec.UDAFEvaluator;
import org.apache.hadoop.hive.serde2.io.DoubleWritable;

/**
 * 
 * 求连续登入天数
 *
 */
public class ContinuousDate extends UDAF{  
	
	public static class Evaluator implements UDAFEvaluator {
	    
	    /**
	     * Length of the run being counted in terminate. sumList holds the length of each run
	     * already closed.
	     */
	    private double mSum;
	    private boolean mEmpty;
	    private int m;
	    private ArrayList<String> dateList;
	    private ArrayList<Double> sumList;
	    
	    public Evaluator() {
	        super();
	        init();
	    }
	    
	    public void init() {
	        mSum = 0;
	        mEmpty = true;
	        dateList= new ArrayList< String>();
	        sumList = new ArrayList<Double>();
	    }
	  
	    public boolean iterate(String date) {
	        if(date != null) {
	        	dateList.add(date);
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
	    
	     //连续登入天数算法
	    public DoubleWritable terminate() {
	    	// Fixed-width yyyyMMdd text sorts in calendar order as plain strings, so neighbours
	    	// are compared in date order.
	    	Collections.sort(dateList);
	    	for (int i = 0; i < dateList.size(); i++) {
	    		if (i==0) {
	    			mSum++;
	    		}else{
	    			
	    			// A result of -1 extends the run, 0 is a same-day repeat that is skipped, and
	    			// any other gap stores the run and restarts at 1. Days d, d+1, d+1, d+3 give
	    			// runs 2 and 1, returning 2.0. An empty list stores only the initial 0, so the
	    			// result is 0.0.
	    			long quot = new ContinuousDate().getQuot(dateList.get(i-1), dateList.get(i));
	    			if (quot==-1) {
	    				mSum++;
	    			}else if (quot!=0){ //同一天的重复记录不打断连续
	    				sumList.add(mSum);
	    				mSum = 1;
	    			}
	    				
	    		}
	    	}
	    		
	    	sumList.add(mSum);
	        return new DoubleWritable(Collections.max(sumList));
	       }
	    
	}
	  
	  /**
	   * Parses both strings as yyyyMMdd and returns (time1 - time2) in whole days, truncated
	   * toward zero, so a day against the next day gives -1. Parse errors surface as
	   * IllegalArgumentException.
	   */
	  public long getQuot(String time1, String time2) {
			long quot = 0;
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			try {
				Date date1 = ft.parse(time1);
				Date date2 = ft.parse(time2);
				quot = date1.getTime() - date2.getTime();
				quot = quot / 1000 / 60 / 60 / 24;
			} catch (ParseException e) {
				throw new IllegalArgumentException(e);
			}
			return quot;
		}
	  
	    
	    //测试函数
		public static void main(String[] args) {
			// Scans the sample dates unsorted and, unlike terminate, breaks on a same-day pair.
			// The runs are 4, 1 and 2, so 4 is printed.
			int mSum = 0;
			List<Integer> sumList = new ArrayList<Integer>();
			List<String> dateList = new ArrayList<String>();
			
			dateList.add("20120702");
			dateList.add("20120703");
			dateList.add("20120704");
			dateList.add("20120705");
			dateList.add("20120711");
			dateList.add("20120707");
			dateList.add("20120708");
			for (int i = 0; i < dateList.size(); i++) {
				
				System.out.println(dateList.get(i));
				
				if (i == 0) {
					mSum++;
					
				} else {
					System.out.println(new ContinuousDate().getQuot(dateList.get(i-1), dateList.get(i)));
					if (new ContinuousDate().getQuot(dateList.get(i-1), dateList.get(i))==-1) {
						mSum++;
						
					}else{
						sumList.add(mSum);
						mSum = 1;
					}

				}
			}


			sumList.add(mSum);
			System.out.print(Collections.max(sumList));

		}
		
	
}

/*
 * Hive UDF that looks up an IP with FindArea: evaluate(ip, dt) returns the whole matched table
 * line, and evaluate(ip, dt, index) returns one of its pipe-separated fields.
 */
package udf;

import org.apache.hadoop.hive.ql.exec.UDF;

public class FindIpArea
    extends UDF
{
    
    /**
     * The lookup table is shared by every call. It is built with the dt of the first call, and
     * later dt values are ignored.
     */
    private static FindArea fa;
    
    public String evaluate(Object ... args)
    {
        String gelunbu = "";
        String ip = args[0] == null ? null : args[0].toString();
        String dt = args[1].toString();
        // The index is 1-based. An index of "6" selects split element 5, the sixth field.
        String index = args.length > 2 ? args[2].toString() : "";
        if(fa == null) {
        	fa = new FindArea(dt);
        }
        // With more than three arguments, neither branch runs and "" is returned.
        if(args.length == 2) {
        	gelunbu = fa.getAreaByIp(ip); 
        }
        if(args.length == 3) {
        	int index_flag = 0;
        	try {
        		index_flag = Integer.valueOf(index);
        		// A non-numeric or out-of-range index throws, and the catch falls back to the
        		// whole line.
        		gelunbu = fa.getAreaByIp(ip).split("\\|")[index_flag-1];
        	}catch (Exception e) {
        		gelunbu = fa.getAreaByIp(ip); 
			}
        }
        return gelunbu;
    }
    
    public static void main(String[] args) {
        FindIpArea area = new FindIpArea();
        System.out.println(area.evaluate("223.252.193.0","a","6"));
    }
}

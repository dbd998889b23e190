/*
 * Hive UDF that converts, as strings, between dotted IPv4 notation and its integer value. The
 * second argument picks the direction.
 */
package udf;

import org.apache.hadoop.hive.ql.exec.UDF;

/**
 * 输入字符串，字符串均为数字组成，
 * 另一个输入字符串，取值为 toint, int2ip, 默认 toint
 */

public class IpTransferInt extends UDF{

	public String evaluate(String input,String type) {
	    if (input==null){
	        return null;
	    }
	    // Any other type value, not only int2ip, takes the integer-to-dotted branch.
	    if (type==null || type.equals("") || type.equalsIgnoreCase("toint")){
            long ip[] = new long[4];
            //先找到IP地址字符串中.的位置
            String[] tags = input.split("\\.");
            // Input that does not split into exactly four parts is returned unchanged. A
            // non-numeric part makes parseLong throw.
            if (tags.length!=4){
                return input;
            }
            //将每个.之间的字符串转换成整型
            ip[0] = Long.parseLong(tags[0]);
            ip[1] = Long.parseLong(tags[1]);
            ip[2] = Long.parseLong(tags[2]);
            ip[3] = Long.parseLong(tags[3]);
            long result = 0;
            result = (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
            return  String.valueOf(result);
        }
        else {
            // The reverse of the example above: 205927936 >>> 24 is 12, the next masks give 70 and
            // 54, and the low byte gives 0, so the result is 12.70.54.0.
            long longIp = Long.parseLong(input);
            StringBuffer sb = new StringBuffer("");
            //直接右移24位
            sb.append(String.valueOf((longIp >>> 24)));
            sb.append(".");
            //将高8位置0，然后右移16位
            sb.append(String.valueOf((longIp &
                    0x00FFFFFF) >>> 16));
            sb.append(".");
            //将高16位置0，然后右移8位
            sb.append(String.valueOf((longIp &
                    0x0000FFFF) >>> 8));
            sb.append(".");
            //将高24位置0
            sb.append(String.valueOf((longIp &
                    0x000000FF)));
            return(sb.toString());
        }

	}

	/**
	 * Gives the same value as the shift form by multiplying, but returns 0 instead of throwing on
	 * bad input.
	 */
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

        System.out.println(new IpTransferInt().evaluate("12.70.54.0","toint"));
        System.out.println(new IpTransferInt().evaluate("12.70.54.255","toint"));
        System.out.println(new IpTransferInt().evaluate("10.39.2.102","toint"));

        System.out.println(new IpTransferInt().ipToInt("12.70.54.0"));
        System.out.println(new IpTransferInt().ipToInt("12.70.54.255"));
        System.out.println(new IpTransferInt().ipToInt("10.39.2.102"));

        System.out.println(new IpTransferInt().evaluate("205927936","int2ip"));
    }

}

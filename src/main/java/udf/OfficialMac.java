/*
 * Hive UDF that returns "1" only when the flag is "nativeapp" and the mac exactly equals the
 * single listed value. Any other flag returns "0" at once.
 */
package udf;

import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hive.ql.exec.UDF;

public class OfficialMac extends UDF{

	public String evaluate(String flag,String mac){
		String offical_flag ="0";
		List<String> offical_list = null;
		if ("nativeapp".equals(flag)){
			offical_list = new ArrayList<String>();
			offical_list.add("0f607264fc6318a92b9e13c65db7cd3c");
		}
		else {
			return offical_flag;
		}

		// indexOf uses equals, so the comparison is case-sensitive. A null mac finds nothing and
		// yields "0".
		if (offical_list.indexOf(mac)!=-1){
				offical_flag ="1";
		}

		return offical_flag;
	}

	
	public static void main(String[] args) {
		OfficialMac officalUid = new OfficialMac();
		System.out.println(officalUid.evaluate("nativeapp","" ));
		System.out.print("情感");
	}

}

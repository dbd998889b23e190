package udf;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FindIpArea 从真实的 HDFS（MiniDFSCluster）读当天的 IP 库
 */
public class FindIpAreaTest {

	private static final String[] LIBRARY = {
			"1.0.1.0|1.0.1.255|北京|电信",
			"1.0.2.0|1.0.3.255:0|上海|联通",
			"1.0.5.0|1.0.5.255|广州|移动",
			"1.0.8.0|1.0.9.255|深圳|电信"};

	private static MiniDFSCluster cluster;

	@BeforeClass
	public static void startHdfs() throws Exception {
		Configuration conf = new Configuration();
		conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, "target/minidfs");
		cluster = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
		Path library = new Path("/app/biglog/biglog_relyfiles/music/music_gelunbu_ip_udw/20130901/0000/music_gelunbu_ip_udw");
		try (OutputStream out = cluster.getFileSystem().create(library)) {
			out.write((String.join("\n", LIBRARY) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		System.setProperty("udf.namenode", cluster.getURI().toString());
	}

	@AfterClass
	public static void stopHdfs() {
		cluster.shutdown();
	}

	@Test
	public void areaOfIp() {
		FindIpArea udf = new FindIpArea();
		assertEquals(LIBRARY[0], udf.evaluate("1.0.1.5", "20130901"));
		assertEquals(LIBRARY[1], udf.evaluate("1.0.3.200", "20130901"));
		assertEquals(LIBRARY[3], udf.evaluate("1.0.9.255", "20130901"));
		assertEquals("广州", udf.evaluate("1.0.5.9", "20130901", "3"));
		assertEquals("00000000000", udf.evaluate("unknown", "20130901"));
	}

	@Test
	public void ipAtAStartOrOutsideEveryRange() {
		FindIpArea udf = new FindIpArea();
		assertEquals(LIBRARY[2], udf.evaluate("1.0.5.0", "20130901"));
		assertEquals("else:com.baidu.com", udf.evaluate("1.0.4.1", "20130901"));
		assertEquals("else:com.baidu.com", udf.evaluate("1.0.10.1", "20130901"));
		assertEquals("exception:com.baidu.com", udf.evaluate("1.0.0.1", "20130901"));
		assertEquals(LIBRARY[3], udf.evaluate("1.0.8.1", "20130901", "x"));
	}
}

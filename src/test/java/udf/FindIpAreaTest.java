/*
 * Starts a one-datanode in-process HDFS cluster, writes a small pipe-separated range library into
 * it, and publishes the cluster URI as udf.namenode before any test runs. The tests check which
 * line, field or fallback string an address gets, and two older lookup variants read local files
 * instead.
 */
package udf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

	/**
	 * Lines are start|end plus two fields; a matched address returns its whole line, and the
	 * second line's end carries a ":0" suffix yet still matches.
	 */
	private static final String[] LIBRARY = {
			"1.0.1.0|1.0.1.255|北京|电信",
			"1.0.2.0|1.0.3.255:0|上海|联通",
			"|1.0.4.255|杭州|电信", // 起始地址为空：整行跳过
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
		assertEquals(LIBRARY[4], udf.evaluate("1.0.9.255", "20130901"));
		// A third argument "3" returns only the third pipe field of the matched line.
		assertEquals("广州", udf.evaluate("1.0.5.9", "20130901", "3"));
		assertEquals("00000000000", udf.evaluate("unknown", "20130901"));
		assertEquals("00000000000", udf.evaluate(null, "20130901"));
	}

	@Test
	public void ipAtAStartOrOutsideEveryRange() {
		FindIpArea udf = new FindIpArea();
		// An address equal to a range start matches, so starts are inclusive.
		assertEquals(LIBRARY[3], udf.evaluate("1.0.5.0", "20130901"));
		// Addresses in the skipped empty-start line's span or past the last range get the else
		// string, while one below the first range gets the exception string.
		assertEquals("else:com.baidu.com", udf.evaluate("1.0.4.1", "20130901"));
		assertEquals("else:com.baidu.com", udf.evaluate("1.0.10.1", "20130901"));
		assertEquals("exception:com.baidu.com", udf.evaluate("1.0.0.1", "20130901"));
		// A non-numeric field selector still returns the whole line.
		assertEquals(LIBRARY[4], udf.evaluate("1.0.8.1", "20130901", "x"));
	}

	@Test
	public void olderCopiesFindTheLastRange() throws Exception {
		// Back_FindArea 按 Configuration 读制表符分隔的表，第 3、4 列是起止地址的整数
		File tab = new File("target/iplib-tab.txt");
		Files.write(tab.toPath(), "a\t1\t16777472\t16777727\nb\t2\t16777728\t16778239\n".getBytes(StandardCharsets.UTF_8));
		Back_FindArea back = new Back_FindArea();
		back.readFile(new Configuration(), tab.getAbsolutePath());
		// 16777728 is 1·2^24 + 2·2^8, the second row's start, so the address falls in that row.
		assertEquals("b\t2\t16777728\t16778239", back.getAreaByIp("1.0.3.200"));
		// CopyOfFindArea 读 udf.iplib 指向的本地文件
		File pipe = new File("target/iplib-pipe.txt");
		Files.write(pipe.toPath(), "1.0.1.0|1.0.1.255|a\n1.0.2.0|1.0.3.255|b\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("udf.iplib", pipe.getAbsolutePath());
		assertEquals("1.0.2.0|1.0.3.255|b", new CopyOfFindArea().getAreaByIp("1.0.3.200"));
	}
}

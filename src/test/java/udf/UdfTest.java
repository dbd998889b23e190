/*
 * Several tests depend on call order, because the functions keep per-id state between rows such as
 * the previous page, referrer or start time, so one instance is reused within a test. Others cover
 * conversions and the empty-string or null results for malformed and null input.
 */
package udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.junit.Test;

/**
 * 单行函数（UDF），按 Hive 的方式逐行调用 evaluate
 */
public class UdfTest {

	@Test
	public void pagePathChain() {
		ChannelPv channelPv = new ChannelPv();
		PageConcat pageConcat = new PageConcat();
		// Rows with the same id extend one chain with "->", a repeated page adds nothing, and a
		// new id starts again from its own referrer.
		String[][] rows = {
				{"001", "首页", "www.baidu.com", "www.baidu.com->首页"},
				{"001", "专辑", "www.ddddd.com", "www.baidu.com->首页->专辑"},
				{"001", "专辑", "www.ddddd.com", "www.baidu.com->首页->专辑"},
				{"002", "歌曲", "www.so.com", "www.so.com->歌曲"}};
		for (String[] row : rows) {
			assertEquals(row[3], channelPv.evaluate(row[0], "2013-09-01 10:10:10", row[1], row[2]));
			assertEquals(row[3], pageConcat.evaluate(row[0], "2013-09-01 10:10:10", row[1], row[2]));
		}
	}

	@Test
	public void dateReformatting() {
		assertEquals("2013-09-01", new DateFormat().evaluate("20130901"));
		assertEquals("2013-09-01", new DateFormatNew().evaluate("20130901"));
		assertEquals("20130901", new DateFormat().evaluate("2013-09-01 10:10:10", "yyyy-MM-dd HH:mm:ss", "yyyyMMdd"));
		assertEquals("20130901", new DateFormatNew().evaluate("2013-09-01 10:10:10", "yyyy-MM-dd HH:mm:ss", "yyyyMMdd"));
		assertEquals("09/01 10", new PagePosSub().evaluate("2013-09-01 10:10:10", "yyyy-MM-dd HH:mm:ss", "MM/dd HH"));
		// A seven-digit compact date or a null input yields an empty string.
		assertEquals("", new DateFormat().evaluate("2013091"));
		assertEquals("", new DateFormat().evaluate((Object) null));
		assertEquals("", new DateFormatNew().evaluate((Object) null));
		assertEquals("", new PagePosSub().evaluate(null, "yyyy-MM-dd HH:mm:ss", "MM/dd HH"));
	}

	@Test
	public void visitNumbering() {
		IntervalComparator ic = new IntervalComparator();
		assertEquals("www.google.com\t1", ic.evaluate("001", "2013-09-01 10:10:10", 900, "www.google.com"));
		// The second row's referrer is not adopted, so the first visit repeats; the third row's
		// new referrer starts visit 2 though only a minute has passed, well under 900.
		assertEquals("www.google.com\t1", ic.evaluate("001", "2013-09-01 10:11:10", 900, "music.baidu.com"));
		assertEquals("www.so.com\t2", ic.evaluate("001", "2013-09-01 10:12:10", 900, "www.so.com"));
	}

	@Test
	public void visitNumberingOwnReferrersAndInterval() {
		IntervalComparator ic = new IntervalComparator();
		// A "-" referrer gives N; twenty minutes later, 1200 s and over 900, a new referrer
		// becomes visit 2, while the row an hour later gives N.
		assertEquals("N", ic.evaluate("002", "2013-09-01 10:10:10", 900, "-"));
		assertEquals("www.bing.com\t2", ic.evaluate("002", "2013-09-01 10:30:10", 900, "www.bing.com"));
		assertEquals("N", ic.evaluate("002", "2013-09-01 11:30:10", 900, "play.baidu.com"));
		// An unparseable or null time, or a null referrer, gives an empty string.
		assertEquals("", ic.evaluate("002", "not a date", 900, "www.bing.com"));
		assertEquals("", ic.evaluate("002", "2013-09-01 11:31:10", 900, null));
		assertEquals("", ic.evaluate("002", null, 900, "www.bing.com"));
	}

	@Test
	public void ipAndIntegerBothWays() {
		IpTransferInt udf = new IpTransferInt();
		// 205927936 = 12·16777216 + 70·65536 + 54·256; a null mode falls back to the toint
		// direction.
		assertEquals("205927936", udf.evaluate("12.70.54.0", "toint"));
		assertEquals("205927936", udf.evaluate("12.70.54.0", null));
		assertEquals("12.70.54.0", udf.evaluate("205927936", "int2ip"));
		// Input that is not a dotted address comes back unchanged, and null comes back null.
		assertEquals("not.an.ip", udf.evaluate("not.an.ip", "toint"));
		assertNull(udf.evaluate(null, "toint"));
	}

	@Test
	public void dynamicRequests() {
		IsDynRequest udf = new IsDynRequest();
		// A 404 status counts as dynamic even for a plain page path.
		assertTrue(udf.evaluate("/song/1", "/song/1", "404", "N"));
		assertTrue(udf.evaluate("/img/a.PNG", "/img/a.PNG", "200", "N"));
		assertTrue(udf.evaluate("/static/a", "/static/a", "200", "N"));
		assertTrue(udf.evaluate("/upload/avatar", "/upload/avatar", "200", "N"));
		// A query string counts only when the last argument is Y.
		assertTrue(udf.evaluate("/song/1?ajax=1", "/song/1", "200", "Y"));
		assertFalse(udf.evaluate("/song/1?ajax=1", "/song/1", "200", "N"));
		// A path without a suffix counts as dynamic while its .html form does not.
		assertTrue(udf.evaluate("/help/faq", "/help/faq", "200", "N"));
		assertFalse(udf.evaluate("/help/faq.html", "/help/faq.html", "200", "N"));
		// url 或 url_path 为 NULL 时只看另一列
		assertTrue(udf.evaluate("/song/1?ajax=1", null, "200", "Y"));
		assertFalse(udf.evaluate(null, "/song/1", "200", "N"));
	}

	@Test
	public void spiders() {
		IsSpider udf = new IsSpider();
		// A crawler agent is true, while a browser string with only a robot token is not.
		assertTrue(udf.evaluate("Mozilla/5.0 (compatible; Baiduspider/2.0)", "N"));
		assertFalse(udf.evaluate("Mozilla/5.0 (Windows NT 6.1) Chrome/30.0", "N"));
		assertFalse(udf.evaluate("Mozilla/4.0 (compatible; MSIE 8.0; robot)", "N"));
		assertFalse(udf.evaluate(null, "N"));
	}

	@Test
	public void spiderFlagYIsCaseSensitive() {
		IsSpider udf = new IsSpider();
		// With flag Y the match is case-sensitive, so the lowercase agent fails, while N matches
		// it.
		assertFalse(udf.evaluate("googlebot/2.1", "Y"));
		assertTrue(udf.evaluate("Googlebot/2.1", "Y"));
		assertTrue(udf.evaluate("googlebot/2.1", "N"));
	}

	@Test
	public void officialMac() {
		OfficialMac udf = new OfficialMac();
		// Only the nativeapp source with this exact hash gives "1"; the same hash under web, or
		// another hash, gives "0".
		assertEquals("1", udf.evaluate("nativeapp", "0f607264fc6318a92b9e13c65db7cd3c"));
		assertEquals("0", udf.evaluate("nativeapp", "ffffffffffffffffffffffffffffffff"));
		assertEquals("0", udf.evaluate("web", "0f607264fc6318a92b9e13c65db7cd3c"));
	}

	@Test
	public void playDuration() {
		PlayDuration udf = new PlayDuration();
		assertEquals("Y", udf.evaluate("001", "2013-09-01 10:10:10", 1000));
		// Two and then three seconds after the kept start, against the same 3000, flip the result
		// from N to Y.
		assertEquals("N", udf.evaluate("001", "2013-09-01 10:10:12", 3000));
		// 上一行是 N 时不更新起点，仍从 10:10:10 算起
		assertEquals("Y", udf.evaluate("001", "2013-09-01 10:10:13", 3000));
		assertEquals("", udf.evaluate("001", "10:10:14", 3000));
		assertEquals("", udf.evaluate("001", null, 3000));
	}

	@Test
	public void rowNumbers() {
		RowNumber udf = new RowNumber();
		// The count rises while both arguments repeat and restarts at 1 when the second one
		// changes.
		assertEquals(1, udf.evaluate("a", 1));
		assertEquals(2, udf.evaluate("a", 1));
		assertEquals(3, udf.evaluate("a", 1));
		assertEquals(1, udf.evaluate("a", 2));
		assertEquals(2, udf.evaluate("a", 2));
	}

	@Test
	public void urlDecoding() {
		UrlDecode udf = new UrlDecode();
		// With no mode both %XX UTF-8 bytes and %uXXXX units decode; mode 1 turns + into a space
		// while mode 2 keeps it.
		assertEquals("中文", udf.evaluate(new Text("%E4%B8%AD%E6%96%87")).toString());
		assertEquals("中文 abc", udf.evaluate(new Text("%u4E2D%u6587%20abc")).toString());
		assertEquals("a b", udf.evaluate(new Text("a+b"), new IntWritable(1)).toString());
		assertEquals("c+d", udf.evaluate(new Text("c+d"), new IntWritable(2)).toString());
	}

	@Test
	public void urlDecodingEmptyAndBadEscapes() {
		UrlDecode udf = new UrlDecode();
		assertNull(udf.evaluate(new Text("")));
		assertNull(udf.evaluate(null, new IntWritable(1)));
		// Invalid or truncated escapes stay as text, and a lone %E5 becomes a single Latin-1
		// character instead of failing as UTF-8.
		assertEquals("中%zz%u12%", udf.evaluate(new Text("%u4e2d%zz%u12%")).toString());
		assertEquals("\u00e5%us=0", udf.evaluate(new Text("%E5%us=0")).toString());
	}

	@Test
	public void toolsDateAndNumberHelpers() throws Exception {
		// Only the day/month-name/year:time shape converts; a plain dashed date gives an empty
		// string.
		assertEquals("2010-10-07 21:02:36", Tools.dateToLocal("07/Oct/2010:21:02:36"));
		assertEquals("", Tools.dateToLocal("2010-10-07"));
		// Separators are passed as regular expressions, hence "\\." for dots; a string lacking
		// them gives 0.
		assertEquals("2010-10-07 21:02:36", Tools.longToString(Tools.stringToDate("2010/10/07 21.02.36", "/", "\\.")));
		assertEquals(0, Tools.stringToDate("20101007", "-", ":"));
		assertEquals("2011-04-01 00:00:00", Tools.longToString(Tools.stringToLong("20110401", "yyyyMMdd")));
		// Both parsers reach the same epoch millisecond for midnight of that day.
		assertEquals(Tools.stringToLong("20110401", "yyyyMMdd"), Tools.stringToCalendar("2011-04-01", "yyyy-MM-dd").getTimeInMillis());
		assertTrue(Tools.isNumber("10361"));
		assertFalse(Tools.isNumber("103a"));
		assertEquals(Arrays.asList(1L, 2L, 3L), Tools.doSort(new ArrayList<Long>(Arrays.asList(3L, 1L, 2L))));
		assertEquals("", Tools.nullToString(null));
		assertEquals("1", Tools.getFbfs("1"));
		assertEquals("0", Tools.getFbfs("10361"));
		assertEquals("", Tools.getFbfs("999"));
	}
}

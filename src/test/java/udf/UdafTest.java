/*
 * One further test runs two aggregates through GenericUDAFBridge in COMPLETE mode and passes the
 * same mutable Map for every row, so each output row must keep its own copy of the values seen at
 * that row.
 */
package udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hive.ql.exec.UDAF;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFBridge;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator;
import org.apache.hadoop.hive.ql.udf.generic.GenericUDAFEvaluator.AggregationBuffer;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspector;
import org.apache.hadoop.hive.serde2.objectinspector.ObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.objectinspector.primitive.PrimitiveObjectInspectorFactory;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfo;
import org.apache.hadoop.hive.serde2.typeinfo.TypeInfoFactory;
import org.junit.Test;

/**
 * 聚合函数（UDAF）：两个 Evaluator 分别 iterate（map 端），
 * 一个的 terminatePartial 合并进另一个（reduce 端）后 terminate
 */
public class UdafTest {

	@Test
	public void longestRunOfConsecutiveDays() {
		Continous.Evaluator map = new Continous.Evaluator();
		Continous.Evaluator reduce = new Continous.Evaluator();
		ContinuousDate.Evaluator mapDate = new ContinuousDate.Evaluator();
		ContinuousDate.Evaluator reduceDate = new ContinuousDate.Evaluator();
		map.init();
		reduce.init();
		mapDate.init();
		reduceDate.init();
		// 20120703 登入两次
		for (String day : new String[] {"20120711", "20120702", "20120704", "20120703"}) {
			map.iterate(day);
			mapDate.iterate(day);
		}
		// Distinct days across both halves are 2–5, 7–8 and 11, so the longest run is four; the
		// repeated 3 and the null must not lengthen it.
		for (String day : new String[] {"20120703", "20120708", "20120705", "20120707", null}) {
			reduce.iterate(day);
			reduceDate.iterate(day);
		}
		reduce.merge(map.terminatePartial());
		reduceDate.merge(mapDate.terminatePartial());
		assertEquals(4.0, reduce.terminate().get(), 0);
		assertEquals(4.0, reduceDate.terminate().get(), 0);
	}

	/**
	 * The first three (time, type) pairs, i below 6, go to the map evaluator and the rest to the
	 * reduce one; the map partial is then merged and the reduce evaluator returned unterminated.
	 */
	private static Filter.Evaluator plays(String... timeAndType) {
		Filter.Evaluator map = new Filter.Evaluator();
		Filter.Evaluator reduce = new Filter.Evaluator();
		map.init();
		reduce.init();
		for (int i = 0; i < timeAndType.length; i += 2) {
			(i < 6 ? map : reduce).iterate(timeAndType[i], timeAndType[i + 1]);
		}
		reduce.merge(map.terminatePartial());
		return reduce;
	}

	@Test
	public void validPlays() {
		// Rows arrive out of time order and split across two evaluators; six 60play rows and one
		// playstart are expected to count 4.
		Filter.Evaluator reduce = plays("10:00:05", "60play", "10:00:01", "60play", "10:00:04", "playstart",
				"10:00:03", "60play", "10:00:02", "60play", "10:00:06", "60play", "10:00:07", "60play");
		assertEquals(4, reduce.terminate().get());
	}

	@Test
	public void validPlaysNeedMoreThanFive60play() {
		// Five 60play rows ahead of a playstart give 0.
		Filter.Evaluator reduce = plays("10:00:01", "60play", "10:00:02", "60play", "10:00:03", "60play",
				"10:00:04", "60play", "10:00:05", "60play", "10:00:06", "playstart");
		assertEquals(0, reduce.terminate().get());
	}

	@Test
	public void cityPvList() {
		Link.Evaluator map = new Link.Evaluator();
		Link.Evaluator reduce = new Link.Evaluator();
		map.init();
		reduce.init();
		map.iterate("shanghai", "5");
		// A null key is expected to leave no entry in the result.
		map.iterate(null, "7");
		reduce.iterate("guangzhou", "2");
		reduce.iterate("beijing", "3");
		reduce.merge(map.terminatePartial());
		// Entries from both evaluators come out ordered by key, each as key:value, joined by
		// underscores.
		assertEquals("beijing:3_guangzhou:2_shanghai:5", reduce.terminate().toString());
		// With no rows, terminate returns null rather than an empty string.
		assertNull(new Link.Evaluator().terminate());
	}

	@Test
	public void reportInAndRgiPerRowKeysThroughHive() throws Exception {
		TypeInfo mapType = TypeInfoFactory.getMapTypeInfo(TypeInfoFactory.stringTypeInfo, TypeInfoFactory.stringTypeInfo);
		ObjectInspector mapOI = ObjectInspectorFactory.getStandardMapObjectInspector(
				PrimitiveObjectInspectorFactory.javaStringObjectInspector, PrimitiveObjectInspectorFactory.javaStringObjectInspector);
		for (UDAF udaf : new UDAF[] {new ReportIn(), new Rgi()}) {
			GenericUDAFEvaluator evaluator = new GenericUDAFBridge(udaf).getEvaluator(new TypeInfo[] {mapType, mapType});
			evaluator.init(GenericUDAFEvaluator.Mode.COMPLETE, new ObjectInspector[] {mapOI, mapOI});
			AggregationBuffer agg = evaluator.getNewAggregationBuffer();
			// Hive 每行传的是同一个 Map 对象
			Map<String, String> col = new HashMap<String, String>();
			Map<String, String> extend = new HashMap<String, String>();
			col.put("product", "媒体站");
			col.put("page_type", "首页");
			col.put("pv_ct", "500");
			evaluator.iterate(agg, new Object[] {col, extend});
			// Changing col after the first iterate imitates a reused row; the first output still
			// showing 500 proves those values were kept.
			col.put("product", "音乐盒");
			col.put("page_type", "歌曲页");
			col.put("pv_ct", "300");
			evaluator.iterate(agg, new Object[] {col, extend});
			List<?> rows = (List<?>) evaluator.terminate(agg);
			assertEquals(2, rows.size());
			Map<?, ?> first = (Map<?, ?>) rows.get(0);
			Map<?, ?> second = (Map<?, ?>) rows.get(1);
			// Keys are a numeric prefix, a semicolon and values each followed by a comma: 1001
			// uses product alone, 1002 product then page_type.
			assertEquals("500", first.get("1001;媒体站,"));
			assertEquals("500", first.get("1002;媒体站,首页,"));
			assertEquals("300", second.get("1001;音乐盒,"));
			assertEquals("300", second.get("1002;音乐盒,歌曲页,"));
			// Only the two keys appear, so pv_ct supplies the value and is not part of a key.
			assertEquals(2, second.size());
		}
	}
}

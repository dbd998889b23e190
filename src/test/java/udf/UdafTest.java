package udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		for (String day : new String[] {"20120711", "20120702", "20120704"}) {
			map.iterate(day);
			mapDate.iterate(day);
		}
		for (String day : new String[] {"20120703", "20120708", "20120705", "20120707", null}) {
			reduce.iterate(day);
			reduceDate.iterate(day);
		}
		reduce.merge(map.terminatePartial());
		reduceDate.merge(mapDate.terminatePartial());
		assertEquals(4.0, reduce.terminate().get(), 0);
		assertEquals(4.0, reduceDate.terminate().get(), 0);
	}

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
		Filter.Evaluator reduce = plays("10:00:05", "60play", "10:00:01", "60play", "10:00:04", "playstart",
				"10:00:03", "60play", "10:00:02", "60play", "10:00:06", "60play", "10:00:07", "60play");
		assertEquals(4, reduce.terminate().get());
	}

	@Test
	public void validPlaysNeedMoreThanFive60play() {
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
		map.iterate(null, "7");
		reduce.iterate("guangzhou", "2");
		reduce.iterate("beijing", "3");
		reduce.merge(map.terminatePartial());
		assertEquals("beijing:3_guangzhou:2_shanghai:5", reduce.terminate().toString());
		assertNull(new Link.Evaluator().terminate());
	}
}

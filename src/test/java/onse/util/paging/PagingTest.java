package onse.util.paging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagingTest {

	private static int[] info(PagingVO vo) {
		return new int[] { vo.getCurrentPage(), vo.getTotalCount(), vo.getMinPage(), vo.getMaxPage(),
				vo.getEndPage(), vo.getMinItem(), vo.getMaxItem() };
	}

	@Test
	public void pageInfoForEachDatabase() {
		// page 3 of 135 rows at 10 a page: block 1-10, 14 pages
		assertArrayEquals(new int[] { 3, 135, 1, 10, 14, 21, 30 },
				info(PagingFactory.getPagingClass("plain").getPageInfo(3, 135, 10)));
		assertArrayEquals(new int[] { 3, 135, 1, 10, 14, 21, 30 },
				info(PagingFactory.getPagingClass("oracle").getPageInfo(3, 135, 10)));
		assertArrayEquals(new int[] { 3, 135, 1, 10, 14, 20, 30 },
				info(PagingFactory.getPagingClass("MySQL").getPageInfo(3, 135, 10)));
		assertTrue(PagingFactory.getPagingClass("ORACLE") instanceof OraclePaging);
	}

	@Test
	public void lastBlockAndLastPageAreCutToTheData() {
		// pages 11-14 hold the last 35 rows; the last page ends at row 135
		assertArrayEquals(new int[] { 14, 135, 11, 14, 14, 131, 135 },
				info(new Paging().getPageInfo(14, 135, 10)));
		assertArrayEquals(new int[] { 14, 135, 11, 14, 14, 130, 135 },
				info(new MysqlPaging().getPageInfo(14, 135, 10)));
		// a full block: 100 rows at 10 a page end on page 10
		assertArrayEquals(new int[] { 10, 100, 1, 10, 10, 91, 100 },
				info(new Paging().getPageInfo(10, 100, 10)));
		// 5 pages a block: page 6 opens the second block
		assertArrayEquals(new int[] { 6, 135, 6, 10, 14, 51, 60 },
				info(new Paging().getPageInfo(6, 135, 10, 5)));
	}

	@Test
	public void pagePastTheDataSetsOnlyPageAndCount() {
		assertArrayEquals(new int[] { 5, 20, 0, 0, 0, 0, 0 }, info(new Paging().getPageInfo(5, 20, 10)));
		assertArrayEquals(new int[] { 5, 20, 0, 0, 0, 0, 0 }, info(new MysqlPaging().getPageInfo(5, 20, 10)));
	}
}

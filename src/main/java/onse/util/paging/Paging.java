package onse.util.paging;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 페이지 구성 클래스
 * </pre>
 * <br>◆ 페이지 처리 구성 클래스
 * 반드시 PagingFactory.getPagingClass(DB명); 을 호출함에 따라 해당 DB에 맞는 클래스 의 param값을 반환하도록 한다.
 * <br>
 */
public class Paging {
	/**
	 *  디버그 로그출력 로그
	 */
	protected static Logger logger = Logger.getLogger(Paging.class);
	// 페이지 표시 개수 디폴트
	protected static final Integer DEFAULT_SHOW_PAGE_COUNT = 10;
	
	/**
	 * <pre>
	 * 	현재 페이지수에 따른 페이지 처리 정보를 구성하여 pagingVO에 담아서 반환
	 *  표시할 페이지 개수는 고정값 사용
	 * </pre>
	 * <br>◆ 페이지 처리 기준 설명
	 * <br>    .minPage      : (( 현재 페이지 -1) / 화면표시 페이지 갯수) *  화면표시페이지 갯수 + 1
	 * <br>    .maxPage      : 전체 데이터수 > (최소 페이지 + 화면표시페이지 갯수 -1) * 페이지당 아이템수 일 경우
	 * 						최소 페이지 + 화면표시페이지 갯수 -1
	 * <br> 				   그 외의 경우 데이터가 있는 마지막 페이지
	 * <br>    .endPage 	  : 전체 데이터수 / 페이지당 아이템수, 나머지가 있을 경우 + 1
	 * <br>    .totalCount   : 전체 데이터수
	 * <br>    .minItem      : (현재 페이지 -1) * 페이지당 나오는 아이템 수 + 1
	 * <br>    .maxItem 	  : 최소 아이템 + 페이지당 나오는 아이템 수 - 1, 
	 *                        전체 데이터수보다 클 경우 전체 데이터수
	 * <br>
	 * @param	currentPage	- 페이지에 표시할 현재 페이지수
	 * @param	totalCount	- 전체 데이터 카운트
	 * @param	showItemCount	- 페이지당 나오는 아이템 수
	 * @return	PagingVO - 페이지 처리정보가 담겨진 반환 VO
	 */
	public PagingVO getPageInfo(int currentPage, int totalCount, 
			int showItemCount) {
		// The four-argument form can be overridden, so a subclass version such as MysqlPaging's is
		// used from here too.
		return getPageInfo(currentPage, totalCount, 
				showItemCount, DEFAULT_SHOW_PAGE_COUNT);
	}
	
	/**
	 * <pre>
	 * 	현재 페이지수에 따른 페이지 처리 정보를 구성하여 pagingVO에 담아서 반환
	 * </pre>
	 * <br>◆ 페이지 처리 기준 설명
	 * <br>    .minPage      : (( 현재 페이지 -1) / 화면표시 페이지 갯수) *  화면표시페이지 갯수 + 1
	 * <br>    .maxPage      : 전체 데이터수 > (최소 페이지 + 화면표시페이지 갯수 -1) * 페이지당 아이템수 일 경우
	 * 						최소 페이지 + 화면표시페이지 갯수 -1
	 * <br> 				   그 외의 경우 데이터가 있는 마지막 페이지
	 * <br>    .endPage 	  : 전체 데이터수 / 페이지당 아이템수, 나머지가 있을 경우 + 1
	 * <br>    .totalCount   : 전체 데이터수
	 * <br>    .minItem      : (현재 페이지 -1) * 페이지당 나오는 아이템 수 + 1
	 * <br>    .maxItem 	  : 최소 아이템 + 페이지당 나오는 아이템 수 - 1, 
	 *                        전체 데이터수보다 클 경우 전체 데이터수
	 * <br>    현재 페이지가 범위를 넘을 경우 currentPage, totalCount만 설정하여 반환
	 * <br>
	 * @param	currentPage	- 페이지에 표시할 현재 페이지수
	 * @param	totalCount	- 전체 데이터 카운트
	 * @param	showItemCount	- 페이지당 나오는 아이템 수
	 * @param	showPageCount	- 화면 표시할 페이지수 
	 * @return	PagingVO - 페이지 처리정보가 담겨진 반환 VO
	 */
	public PagingVO getPageInfo(int currentPage, int totalCount, 
			int showItemCount, int showPageCount) {
		// 반환 VO
		PagingVO paging = new PagingVO();

		// 결과 테이터셋
		paging.setCurrentPage(currentPage);
		paging.setTotalCount(totalCount);
		// 에러페이지 오버될경우
		if ((currentPage - 1) * showItemCount >= totalCount) 
			return paging;
		
		// A page past the data has already returned with only currentPage and totalCount set. This
		// is the first page of the block holding currentPage: page 13 with 10 pages per block
		// gives 11. A showPageCount of 0 throws ArithmeticException.
		paging.setMinPage(((currentPage - 1) / showPageCount) * 
			showPageCount + 1);
		paging.setMaxPage(getMaxPage(paging.getMinPage(), totalCount, 
				showItemCount, showPageCount));
		paging.setEndPage(getEndPage(totalCount, showItemCount));
		// minItem and maxItem are one-based and inclusive. Example: page 3 at 10 per page gives 21
		// to 30, cut to totalCount.
		paging.setMinItem((currentPage - 1) * showItemCount + 1);
		paging.setMaxItem(getMaxItem(paging.getMinItem(), totalCount, showItemCount));
		
		logger.debug("currentPage : " + paging.getCurrentPage() + 
					", minPage : " + paging.getMinPage() +
					", maxPage : " + paging.getMaxPage() + 
					", totalCount : " + paging.getTotalCount() +
					", minItem : " + paging.getMinItem() +
					", maxItem : " + paging.getMaxItem());
		
		return paging;
	}
	
	/**
	 * <pre>
	 * 	마지막 페이지 번호를 반환
	 * </pre>
	 * <br>
	 * @param	totalCount	- 전체 데이터수
	 * @param	showItemCount	- 화면 표시할 아이템수
	 * @return	Integer - 마지막 페이지 번호
	 */
	protected Integer getEndPage(int totalCount, int showItemCount) {
		// This is the ceiling of totalCount / showItemCount. Example: 25 rows at 10 per page gives
		// 3, and 0 rows gives 0. A showItemCount of 0 throws ArithmeticException.
		if (totalCount % showItemCount != 0)
			return totalCount / showItemCount + 1;
		else
			return totalCount / showItemCount;
	}

	/**
	 * <pre>
	 * 	페이지별 마지막 아이템 번호를 반환
	 * </pre>
	 * <br>
	 * @param	minItem	- 페이지별 시작 아이템
	 * @param	totalCount	- 전체 데이터수
	 * @param	showItemCount	- 화면 표시할 아이템수
	 * @return	Integer - 마지막 아이템 번호
	 */
	protected Integer getMaxItem(int minItem, int totalCount, 
			int showItemCount) {
		int maxItem = minItem + showItemCount -1;
		if (totalCount < maxItem)
			maxItem = totalCount;
		
		return maxItem;
	}
	
	/**
	 * <pre>
	 * 	MaxPage수를 설정
	 * </pre>
	 * <br>
	 * @param	minPage	- 현재 페이지에 포함되는 최소 페이지 수
	 * @param	totalCount	- 전체 데이터 수
	 * @param	showItemCount	- 화면 표시할 아이템수
	 * @param	showPageCount	- 화면 표시할 페이지수
	 * @return	Integer - MaxPage 값
	 */
	protected Integer getMaxPage(int minPage, int totalCount, 
			int showItemCount, int showPageCount) {
		int maxPage = 0;
		int maxItemCount = (minPage + showPageCount -1) * showItemCount;

		// If the rows go past the block's last page, the block is shown full; otherwise only pages
		// holding rows count. Example: minPage 11, 10 pages, 10 per page and 135 rows. 135 is not
		// above 200, 35 rows remain after page 10, so maxPage is 14.
		if(totalCount > maxItemCount)
			maxPage = minPage + showPageCount - 1;
		else {
			maxItemCount = totalCount - (minPage - 1)* showItemCount;
			if(maxItemCount % showItemCount == 0)
				maxPage = minPage + maxItemCount / showItemCount - 1;
			else
				maxPage = minPage + maxItemCount / showItemCount;
		}
		return maxPage;
	}
}

package onse.util.paging;

/**
 * <pre>
 * Mysql용 페이지 구성 클래스
 * 상속 클래스 : Paging
 * </pre>
 * <br>◆ Mysql용 페이지 처리 구성 클래스
 * <br>
 */
public class MysqlPaging extends Paging {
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
	 * <br>    .minItem      : (현재 페이지 -1) * 페이지당 나오는 아이템 수
	 * <br>    .maxItem 	  : 최소 아이템 + 페이지당 나오는 아이템 수, 
	 *                        전체 데이터수보다 클 경우 전체 데이터수
	 * <br>    현재 페이지가 범위를 넘을 경우 currentPage, totalCount만 설정하여 반환
	 * <br>
	 * @param	currentPage	- 페이지에 표시할 현재 페이지수
	 * @param	totalCount	- 전체 데이터 카운트
	 * @param	showItemCount	- 페이지당 나오는 아이템 수
	 * @param	showPageCount	- 화면 표시할 페이지수 
	 * @return	PagingVO - 페이지 처리정보가 담겨진 반환 VO
	 */
	@Override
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
		
		// This line is reached when (currentPage - 1) * showItemCount is below totalCount, so
		// the page holds at least one row. Example: page 2 at 10 per page with 20 rows gives
		// minItem 10 and maxItem 20.
		paging.setMinPage(((currentPage - 1) / showPageCount) * 
			showPageCount + 1);
		paging.setMaxPage(getMaxPage(paging.getMinPage(), totalCount, 
				showItemCount, showPageCount));
		paging.setEndPage(getEndPage(totalCount, showItemCount));
		// Here minItem is a zero-based offset, one less than in Paging: page 3 at 10 per page
		// gives 20, not 21.
		paging.setMinItem((currentPage - 1) * showItemCount);
		paging.setMaxItem(getMaxItem(paging.getMinItem(), totalCount, 
				showItemCount));
		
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
	 * 	페이지별 마지막 아이템 위치를 반환(mysql 전용)
	 * </pre>
	 * <br>
	 * @param	minItem	- 페이지별 시작 아이템
	 * @param	totalCount	- 전체 데이터수
	 * @param	showItemCount	- 화면 표시할 아이템수
	 * @return	Integer - 마지막 아이템 위치
	 */
	@Override
	protected Integer getMaxItem(int minItem, int totalCount, 
			int showItemCount) {
		// The end is minItem plus one page, capped at totalCount. Example: minItem 20, 10 per page
		// and 25 rows give 30, cut to 25.
		int maxItem = minItem + showItemCount;
		if (totalCount < maxItem)
			maxItem = totalCount;
		
		return maxItem;
	}
}

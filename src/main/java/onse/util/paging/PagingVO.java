package onse.util.paging;

/**
 * <pre>
 * 페이지 처리 정보 VO
 * </pre>
 * <br>◆ Paging.getPageInfo 가 채워서 반환하는 페이지 처리 정보
 * <br>
 */
public class PagingVO {
	// 현재 페이지
	private int currentPage;
	// 전체 데이터수
	private int totalCount;
	// 화면 표시 최소 페이지
	private int minPage;
	// 화면 표시 최대 페이지
	private int maxPage;
	// 마지막 페이지
	private int endPage;
	// 페이지의 첫 아이템
	private int minItem;
	// 페이지의 마지막 아이템
	private int maxItem;

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getMinPage() {
		return minPage;
	}

	public void setMinPage(int minPage) {
		this.minPage = minPage;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getEndPage() {
		return endPage;
	}

	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public int getMinItem() {
		return minItem;
	}

	public void setMinItem(int minItem) {
		this.minItem = minItem;
	}

	public int getMaxItem() {
		return maxItem;
	}

	public void setMaxItem(int maxItem) {
		this.maxItem = maxItem;
	}
}

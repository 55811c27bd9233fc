package onse.util.paging;

/**
 * <pre>
 * 오라클용 페이지 구성 클래스
 * 상속 클래스 : Paging
 * </pre>
 * <br>◆ 오라클용 페이지 처리 구성 클래스
 * <br>
 */
public class OraclePaging extends Paging {

	// 비어있음.. Paging과 동일하게 사용하면 됨
	
}

package onse.util.paging;

import onse.util.common.UtilConstants;

/**
 * <pre>
 * 페이지 구성 클래스 factory
 * 페이지 구성 클래스는 PagingFactory에서 한번만 부르도록 한다. 해당 DB에 맞는 클래스
 * 차후 필요하시면 추가하시면 됩니다.
 * </pre>
 * <br>◆ 페이지 처리 구성 클래스 factory
 * <br> db명을 인자로 받아 해당 페이지 처리 클래스를 리턴한다.
 * <br>     oracle -> OraclePaging()
 * <br>     mysql  -> MysqlPaging()
 * <br>     default -> Paging()
 * <br>
 */
public class PagingFactory {
	public static Paging getPagingClass(String dbType) {
		// Matching ignores case, and any other name yields the base Paging. A null dbType throws
		// NullPointerException.
		if(dbType.equalsIgnoreCase(UtilConstants.ORACLE))
			return new OraclePaging();
		else if (dbType.equalsIgnoreCase(UtilConstants.MYSQL))
			return new MysqlPaging();
		return new Paging ();
	}
}

package onse.util.date;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import onse.util.common.UtilConstants;

/**
 * 날짜 유틸리티
 */
public class DateUtil {
	/**
	 * Shared by every call; getDate and getLastDay each set the fields they read before reading
	 * them.
	 */
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * 날짜or시간값 구하기(오늘날자)
	 * 
	 * @return String
	 */
	public static String getDate(String format) {		
		return getDate(format, 0);
	}


	/**
	 * 날짜or시간값 구하기(afterDay는 Date기준)
	 * 
	 * @param format
	 * @param afterDay
	 * @return String 날짜 형식
	 */
	public static String getDate( String format, Integer afterDay ) {		
		return getDate(format, Calendar.DATE, afterDay);
	}



	/**
	 * 날짜or시간값 구하기(오늘 날자 부터 입력받은 TIME만큼 차이가 나는 날자/시간 값)
	 * 
	 * @param format
	 * @param field TIME format (Calendar.DATE, HOUR, SECOND)
	 * @param after
	 * @return String 날짜 형식
	 */
	public static String getDate( String format, int field, Integer after) {		
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		calendar.setTime(new Date());

		// A null after throws on unboxing; zero returns the current time unchanged.
		if (after != 0) {
			calendar.add(field, after);
		}

		return sdf.format(calendar.getTime());
	}

	/**
	 * 날자값 비교(String만 지원함) : 2개 날자의 차이를 구함
	 * 
	 * @param src
	 * @param dest
	 * @param field FIELD. ex) Calendar.DATE
	 * @throws ParseException
	 * @return Long
	 */
	public static Long compareDates( String src, String dest, int field ) throws ParseException {		return compare(src, dest, field, UtilConstants.DEFAULT_DATE_FORMAT); 	}

	/**
	 * 시간 비교(String만 지원함) : 2개 시간의 차이를 구함
	 * 
	 * @param src
	 * @param dest
	 * @param field FIELD. ex) Calendar.DATE
	 * @throws ParseException
	 * @return Long
	 */
	public static Long compareTime( String src, String dest, int field ) throws ParseException {		return compare(src, dest, field, UtilConstants.DEFAULT_TIME_FORMAT); 	}

	/**
	 * 날자or시간 비교(String만 지원함) : 2개 날자or시간의 차이를 구함
	 * 
	 * @param src
	 * @param dest
	 * @param field FIELD. ex) Calendar.DATE
	 * @param format Date format
	 * @throws ParseException
	 * @return Long
	 */
	public static Long compare(String src, String dest, int field, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date begin = sdf.parse(src);
        Date end = sdf.parse(dest);

        long diff = end.getTime() - begin.getTime();

        // Equal times return 0 before the field is checked, so an unsupported field only throws
        // when the times differ.
        if(diff == 0) return diff;
        
        // Division truncates toward zero: 36 hours under DATE gives 1, and -36 hours gives -1.
        switch(field) {
        // HOUR_OF_DAY is a different constant and falls through to the exception.
        case Calendar.DATE: 		diff = diff / (24 * 60 * 60 * 1000); 	break;
        case Calendar.HOUR: 		diff = diff / (60 * 60 * 1000); 		break;
        case Calendar.MINUTE: 		diff = diff / (60 * 1000); 				break;
        case Calendar.SECOND:       diff = diff / (1000); 					break;
        default: throw new InvalidParameterException("invalid field. field type : "
        		+"SECOND, MINUTE, HOUR, DATE");
        }

        return diff;
    }

	/**
	 * 월의 마지막 날 보기
	 * @param year 년
	 * @param month 월
	 * @return
	 */
	public static Integer getLastDay(Integer year, Integer month) {
		// month is 1-based and Calendar's is 0-based. Day 1 stops a leftover day such as 31
		// rolling into the next month.
		calendar.set(year, month-1, 1);
		return calendar.getActualMaximum(Calendar.DATE);
	}
	
	/**
	 * 월의 마지막 날 보기
	 * @param yearMonth(yyyyMM)
	 * @return
	 */
	public static Integer getLastDay(String yearMonth) {
		// Everything after the first four characters is the month; non-digits throw
		// NumberFormatException.
		Integer year = Integer.parseInt(yearMonth.substring(0, 4));
		Integer month = Integer.parseInt(yearMonth.substring(4));
		
		return DateUtil.getLastDay(year, month);
	}
	
	/**
	 * 날짜 형식 변환하기
	 * @param date
	 * @param oldFormat
	 * @param newFormat
	 * @return
	 * @throws ParseException
	 */
	public static String convertDateFormat(String date, String oldFormat, String newFormat) throws ParseException{
		SimpleDateFormat oldSdf = new SimpleDateFormat(oldFormat);
		Date oldFormatDate = oldSdf.parse(date);
		SimpleDateFormat newSdf = new SimpleDateFormat(newFormat);
		
		return newSdf.format(oldFormatDate);
	}
}

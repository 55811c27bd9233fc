/*
 * Checks DateUtil's formatting, date and time differences, last day of month and format conversion
 * against values worked out by hand or by SimpleDateFormat. The second test checks each supported
 * unit of compareDates on one pair of timestamps, and checks that an unsupported field is refused.
 */
package onse.util.date;

import static org.junit.Assert.assertEquals;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void datesDifferencesLastDayAndFormat() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The expected value applies the same one-day offset through Calendar, so month and year
		// ends need no special case.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()), DateUtil.getDate("yyyyMMdd", 1));
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), DateUtil.getDate("yyyy"));

		// 2024 is a leap year, so noon on 28 February to noon on 1 March spans 29 February and
		// gives 2 days.
		assertEquals(Long.valueOf(2), DateUtil.compareDates("20240228120000", "20240301120000", Calendar.DATE));
		assertEquals(Long.valueOf(90), DateUtil.compareTime("100000", "113000", Calendar.MINUTE));
		assertEquals(Integer.valueOf(29), DateUtil.getLastDay(2024, 2));
		assertEquals(Integer.valueOf(28), DateUtil.getLastDay("202302"));
		assertEquals(Integer.valueOf(31), DateUtil.getLastDay("202412"));
		assertEquals("2024-03-01", DateUtil.convertDateFormat("20240301", "yyyyMMdd", "yyyy-MM-dd"));
	}

	@Test
	public void compareEachFieldTruncatesAndRejectsOthers() throws Exception {
		String src = "20240101000000";
		String dest = "20240102120030";
		assertEquals(Long.valueOf(1), DateUtil.compareDates(src, dest, Calendar.DATE));
		// The gap is 36 hours and 30 seconds. That gives 1 day, 36 hours, 36 × 60 = 2160 minutes
		// and 129600 + 30 = 129630 seconds, so each unit drops its remainder.
		assertEquals(Long.valueOf(36), DateUtil.compareDates(src, dest, Calendar.HOUR));
		assertEquals(Long.valueOf(2160), DateUtil.compareDates(src, dest, Calendar.MINUTE));
		assertEquals(Long.valueOf(129630), DateUtil.compareDates(src, dest, Calendar.SECOND));
		assertEquals(Long.valueOf(-1), DateUtil.compareDates(dest, src, Calendar.DATE));
		// equal times return 0 before the field is looked at
		assertEquals(Long.valueOf(0), DateUtil.compareDates(src, src, Calendar.YEAR));
		try {
			DateUtil.compareDates(src, dest, Calendar.HOUR_OF_DAY);
			throw new AssertionError("unsupported field accepted");
		} catch (InvalidParameterException expected) {
		}
	}
}

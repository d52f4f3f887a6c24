/*
 * Parses GPX ISO 8601 times into Dates and formats Dates as local time text.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;

/** ISO 8601 times as GPX files give them, and the app's own time text. */
final class DateUtils {

	/** An ISO 8601 time; one without an offset is UTC. Bad text throws IllegalArgumentException. */
	static Date parse(String text) {
		try {
			// An offset is assumed from a Z, a plus sign, or a minus after the T; the minus signs
			// of the date itself lie before the T and do not count.
			if (text.endsWith("Z") || text.lastIndexOf('+') > 0 || text.lastIndexOf('-') > text.indexOf('T')) {
				return new Date(OffsetDateTime.parse(text).toInstant().toEpochMilli());
			}
			return new Date(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli());
		} catch (DateTimeException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	static String format(Date date) {
		// SimpleDateFormat uses the default time zone, so this text is local time, unlike parse's
		// UTC default.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}

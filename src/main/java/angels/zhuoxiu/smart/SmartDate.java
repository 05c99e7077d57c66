package angels.zhuoxiu.smart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time as a person reads it relative to now: "just now" under a minute, "N minutes ago" under an
 * hour, "N hours ago" earlier today, "yesterday HH:mm", else "yyyy-MM-dd HH:mm".
 */
public class SmartDate {
	static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE;

	Date date;

	public SmartDate(Date date) {
		this.date = date;
	}

	public String getSmartDateString() {
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(now);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		if (diff < MINUTE)
			return "just now";
		if (diff < HOUR)
			return diff / MINUTE + " minutes ago";
		if (!date.before(midnight.getTime()))
			return diff / HOUR + " hours ago";
		midnight.add(Calendar.DAY_OF_MONTH, -1);
		if (!date.before(midnight.getTime()))
			return "yesterday " + new SimpleDateFormat("HH:mm", Locale.US).format(date);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
	}
}

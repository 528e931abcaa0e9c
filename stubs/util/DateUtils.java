// Stand-in for the reward SDK's date helpers: session times as text and the cookie expiry date.
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat formatter() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setLenient(false);
        return format;
    }

    public static String format(Date date) {
        return formatter().format(date);
    }

    public static Date parse(String text) throws ParseException {
        return formatter().parse(text);
    }

    // The expiry of the reward cookies set from this date.
    public static Date toExpiry(Date date) {
        return adsdk.util.DateUtils.getExpiryDate(date);
    }
}

// Stand-in: time helpers of the maker's general-purpose library.
package com.lanbelor.generalpurpose.utils.time;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeUtils {
	public static String currentTime() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")); }
}

// Stand-in of the maker's general-purpose library: an HL7 TS value YYYY[MM[DD[HH[MM[SS[.S{1,4}]]]]]][+/-ZZZZ], checked on creation.
package com.lanbelor.generalpurpose.utils.hl7.datetime;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonTS {
	private static final Pattern TS = Pattern.compile("(\\d{4})(?:(\\d{2})(?:(\\d{2})(?:(\\d{2})(?:(\\d{2})(?:(\\d{2})(?:\\.\\d{1,4})?)?)?)?)?)?(?:[+-]\\d{4})?");
	private final String dateValue;

	public CommonTS(String hl7Ts) throws DataTypeException {
		Matcher m = TS.matcher(hl7Ts == null ? "" : hl7Ts.trim());
		if (!m.matches()) throw new DataTypeException("Invalid HL7 TS value: " + hl7Ts);
		try {
			LocalDate.of(Integer.parseInt(m.group(1)), num(m.group(2), 1), num(m.group(3), 1));
			LocalTime.of(num(m.group(4), 0), num(m.group(5), 0), num(m.group(6), 0));
		} catch (DateTimeException e) {
			throw new DataTypeException("Invalid HL7 TS value: " + hl7Ts, e);
		}
		dateValue = m.group(1) + (m.group(2) == null ? "" : m.group(2)) + (m.group(3) == null ? "" : m.group(3));
	}

	private static int num(String s, int def) { return s == null ? def : Integer.parseInt(s); }

	// The date part at the given precision: YYYY, YYYYMM or YYYYMMDD.
	public String getDateValue() { return dateValue; }
}

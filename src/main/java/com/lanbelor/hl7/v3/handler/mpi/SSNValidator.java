package com.lanbelor.hl7.v3.handler.mpi;

public class SSNValidator {

	// weight per digit; the fourth digit is the check digit and has weight 0
	private static short[] multiplicator = new short[] { 3, 7, 9, 0, 5, 8, 4, 2, 1, 6 };

	public static boolean checkSsnNumber(String ssnNumber) {
		if (ssnNumber == null) return false;
		// Trims only when the length is off, so padded input still passes.
		if (ssnNumber.length() != 10) {
			ssnNumber = ssnNumber.trim();
			if (ssnNumber.length() != 10) return false;
		}
		char[] chars = ssnNumber.toCharArray();
		short sum = 0;
		for (int i = 0; i < 10; i++) {
			char c = chars[i];
			if (c < '0' || c > '9') {
				return false;
			}
			sum += multiplicator[i] * (c - '0');
		}
		// Remainder 10 becomes check digit 0.
		return ('0' + (sum % 11) % 10) == chars[3];
	}
}

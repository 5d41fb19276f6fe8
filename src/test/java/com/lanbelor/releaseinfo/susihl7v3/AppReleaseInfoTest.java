/*
 * Captures what AppReleaseInfo.main prints for the -t option and compares it line by line with the
 * getters of a fresh AppReleaseInfo, in a fixed label order.
 */
package com.lanbelor.releaseinfo.susihl7v3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

	@Test
	void textOptionPrintsEveryReleaseField() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and restored in finally, so a throwing main
		// cannot leave later output going into the buffer.
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			AppReleaseInfo.main(new String[] { "-t" });
		} finally {
			System.setOut(original);
		}
		// \R matches any line break, so the split does not depend on the platform separator.
		List<String> lines = Arrays.asList(bytes.toString(StandardCharsets.UTF_8).split("\\R"));
		AppReleaseInfo info = new AppReleaseInfo();
		assertEquals(Arrays.asList("Project: " + info.getProject(), "Version: " + info.getVersion(), "Build Number: " + info.getBuildNumber(),
				"Build Date: " + info.getBuildDate(), "Build Timestamp: " + info.getBuildTimeStamp(), "Build Host: " + info.getBuildHost(),
				"Company: " + info.getCompany(), "Copyright: " + info.getCopyright(), "Mail: " + info.getMail(), "Home: " + info.getHome()), lines);
	}
}

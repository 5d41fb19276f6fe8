package com.lanbelor.releaseinfo.susihl7v3;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Shows the release fields of a release info class, read by reflection from its getters, as text
 * or in a Swing dialog.
 */
public class JReleaseInfoViewer {

	private static final String[][] FIELDS = { { "Project", "Project" }, { "Version", "Version" }, { "BuildNumber", "Build Number" },
			{ "BuildDate", "Build Date" }, { "BuildTimeStamp", "Build Timestamp" }, { "BuildHost", "Build Host" }, { "Company", "Company" },
			{ "Copyright", "Copyright" }, { "Mail", "Mail" }, { "Home", "Home" } };

	private final Class<?> releaseInfoClass;

	public JReleaseInfoViewer(Class<?> releaseInfoClass) {
		this.releaseInfoClass = releaseInfoClass;
	}

	private List<String> lines() throws Exception {
		Object info = releaseInfoClass.getConstructor().newInstance();
		List<String> ret = new ArrayList<>();
		for (String[] field : FIELDS) {
			ret.add(field[1] + ": " + releaseInfoClass.getMethod("get" + field[0]).invoke(info));
		}
		return ret;
	}

	public void showText() throws Exception {
		lines().forEach(System.out::println);
	}

	/**
	 * Without a display the text form is printed instead.
	 */
	public void showInfo() throws Exception {
		if (GraphicsEnvironment.isHeadless()) {
			showText();
			return;
		}
		JOptionPane.showMessageDialog(null, String.join("\n", lines()), "Release Information", JOptionPane.INFORMATION_MESSAGE);
	}
}

// Stand-in: review-service client of the maker's forward-queue review library (HTTP POST, answer = new pk).
package com.lanbelor.fq.review.client;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.stream.Collectors;

public class FQReviewConsumer {
	// Posts the review as text/plain "name=value" lines (unset fields left out) and returns the pk the service answers.
	public static int insertReviewForPk(String endpointUrl, ReviewHolder r) throws Exception {
		StringBuilder b = new StringBuilder();
		line(b, "eventDate", r.eventDate == null ? null : r.eventDate.toInstant());
		line(b, "useCaseID", r.useCaseID);
		line(b, "stlContextID", r.stlContextID);
		line(b, "stlMessageID", r.stlMessageID);
		line(b, "organization", r.organization);
		line(b, "oldDonorPIDSegment", r.oldDonorPIDSegment);
		line(b, "newPIDSegment", r.newPIDSegment);
		line(b, "oldPIDSegment", r.oldPIDSegment);
		line(b, "state", r.state);
		line(b, "selectedAction", r.selectedAction);
		line(b, "codes", r.codes == null ? null : r.codes.stream().map(String::valueOf).collect(Collectors.joining(",")));
		HttpURLConnection c = (HttpURLConnection) new URL(endpointUrl).openConnection();
		try {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(b.toString().getBytes(UTF_8));
			}
			int status = c.getResponseCode();
			try (InputStream in = status / 100 == 2 ? c.getInputStream() : c.getErrorStream()) {
				String body = in == null ? "" : new String(in.readAllBytes(), UTF_8).trim();
				if (status / 100 != 2) throw new Exception("review service " + endpointUrl + " answered HTTP " + status + ": " + body);
				return Integer.parseInt(body);
			}
		} finally {
			c.disconnect();
		}
	}

	// Line breaks in values are escaped as \n and \r (and \ as \\), so each field stays on one line.
	private static void line(StringBuilder b, String name, Object v) {
		if (v != null) b.append(name).append('=').append(v.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")).append('\n');
	}
}

/*
 * Test helpers that start a PixPdqManager, rewrite an example configuration so its fixed local
 * addresses point at the managers' actual ports, and run a request through ChainRunner while
 * capturing what it prints. Each config call writes a new temporary file and returns its path,
 * which run then passes to ChainRunner with the SOAP action and the request file.
 */
package example;

import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import standin.pixpdq.PixPdqManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs the example configurations the way the README does, against stand-ins on free ports. */
public final class ExampleSupport {

	public static final String[] PATIENTS = { "example/messages/patient-mustermann.xml", "example/messages/patient-musterfrau.xml",
			"example/messages/patient-meyer.xml" };

	public static PixPdqManager standIn(String... feeds) throws Exception {
		return PixPdqManager.start(0, feeds);
	}

	/** Copies example/config/NAME with the local (8090) and MPI (8091) stand-in ports and the given text pairs replaced. */
	public static String config(String name, PixPdqManager local, PixPdqManager mpi, String... replace) throws Exception {
		String text = Files.readString(Path.of("example/config", name));
		// A null manager leaves its address exactly as written in the file.
		if (local != null) text = text.replace("127.0.0.1:8090", "127.0.0.1:" + local.port());
		if (mpi != null) text = text.replace("127.0.0.1:8091", "127.0.0.1:" + mpi.port());
		// Pairs are applied in order after the port rewrites. An odd trailing element has no
		// partner and is ignored, because i + 1 must stay inside the array.
		for (int i = 0; i + 1 < replace.length; i += 2) text = text.replace(replace[i], replace[i + 1]);
		Path copy = Files.createTempFile("config", ".xml");
		Files.writeString(copy, text);
		return copy.toString();
	}

	public static final class Run {
		public final String out;
		public final SusiSoapTransactionInstance trans;

		Run(String out, SusiSoapTransactionInstance trans) {
			this.out = out;
			this.trans = trans;
		}
	}

	public static Run run(String config, String action, String request) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output goes to a UTF-8 buffer instead of System.out, so tests can assert on the text;
		// the transaction instance is kept next to it.
		SusiSoapTransactionInstance trans = ChainRunner.run(config, action, request, "http://127.0.0.1:8080/hl7v3", new PrintStream(bytes, true, StandardCharsets.UTF_8));
		return new Run(bytes.toString(StandardCharsets.UTF_8), trans);
	}
}

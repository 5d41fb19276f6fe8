// The host's part for the examples: runs one handler chain of a configuration once on a SOAP request.
package example;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class ChainRunner {
	// Usage: ChainRunner <config.xml> <soap action> <request.xml> [request URL]
	public static void main(String[] args) throws Exception {
		// With fewer than the three required arguments, the usage text goes to stderr and the
		// process exits with status 2; an optional fourth argument replaces the default request
		// URL.
		if (args.length < 3) {
			System.err.println("usage: ChainRunner <config.xml> <soap action> <request.xml> [request URL]");
			System.exit(2);
		}
		try {
			// Only CodeSystemException is handled here; any other exception, such as an I/O or
			// SOAP parse failure, leaves main unhandled.
			run(args[0], args[1], args[2], args.length > 3 ? args[3] : "http://127.0.0.1:8080/hl7v3", System.out);
		} catch (CodeSystemException e) {
			// Configuration errors are printed to stdout rather than stderr, with the cause in
			// parentheses when there is one, and end the process with status 1.
			System.out.println("CodeSystemException: " + e.getMessage() + (e.getCause() != null ? " (" + e.getCause() + ")" : ""));
			System.exit(1);
		}
	}

	/**
	 * Builds the chain from the configuration's direct children in their order and skips children
	 * that are not SusiHandler. Each callback runs classLoaded before it is kept, so a bad handler
	 * attribute (for example an unknown treatExceptionAs in ForwardHL7SoapToWse) fails here as
	 * CodeSystemException before any request is read.
	 */
	public static List<SusiHandlerExecutionCallBack<SusiSoapTransactionInstance>> load(String config) throws Exception {
		List<SusiHandlerExecutionCallBack<SusiSoapTransactionInstance>> chain = new ArrayList<>();
		for (CodeObject c : CodeObject.load(new File(config)).getChilds()) {
			if (c instanceof SusiHandler) {
				// Because of erasure this cast is unchecked, so the callback's declared
				// transaction type is not verified at this point.
				@SuppressWarnings("unchecked")
				SusiHandlerExecutionCallBack<SusiSoapTransactionInstance> cb = (SusiHandlerExecutionCallBack<SusiSoapTransactionInstance>) ((SusiHandler) c).callBack();
				cb.classLoaded();
				chain.add(cb);
			}
		}
		return chain;
	}

	/**
	 * The file is read once, and the same bytes serve both the version check and the parse.
	 */
	public static SOAPMessage readSoap(String file) throws Exception {
		byte[] bytes = Files.readAllBytes(new File(file).toPath());
		// Any occurrence of the SOAP 1.2 envelope namespace URI anywhere in the text selects SOAP
		// 1.2; everything else is parsed as SOAP 1.1.
		boolean soap12 = new String(bytes, "UTF-8").contains(SOAPConstants.URI_NS_SOAP_1_2_ENVELOPE);
		// No MIME headers are given, so the message is built from the stream alone.
		return MessageFactory.newInstance(soap12 ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL).createMessage(null, new ByteArrayInputStream(bytes));
	}

	// Runs the chain once: a result other than CONTINUE ends it, an SException ends the run. Then the end-of-transaction callbacks run.
	public static SusiSoapTransactionInstance run(String config, String action, String request, String url, PrintStream out) throws Exception {
		List<SusiHandlerExecutionCallBack<SusiSoapTransactionInstance>> chain = load(config);
		// Each run gets its own log with a random context id, so entries from separate runs do not
		// share a context.
		SLog stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("ChainRunner"), STLAction.Action_Transaction);
		stl.setContextID(UUID.randomUUID().toString());
		SusiSoapTransactionInstance trans = new SusiSoapTransactionInstance(stl, new SusiSoapTransactionData(readSoap(request), action, url));
		boolean success = true;
		SException failure = null;
		try {
			for (SusiHandlerExecutionCallBack<SusiSoapTransactionInstance> cb : chain) {
				// The transaction is told which handler is current before that handler's callback
				// executes.
				trans.actHandlerExecuted(cb.handler());
				HandlerTerminationCondition result = cb.execute(trans);
				// Any result other than CONTINUE stops the loop, is logged with the handler key,
				// and marks the transaction as unsuccessful.
				if (result != HandlerTerminationCondition.CONTINUE) {
					stl.info("chain ended by " + cb.handler().getKey() + ": " + result);
					success = false;
					break;
				}
			}
		} catch (SException e) {
			// An SException stops the chain and is kept for the output below; other exceptions
			// leave run without ending the transaction or committing the log.
			success = false;
			failure = e;
		}
		// The end-of-transaction callbacks run in all three outcomes; success is true only when
		// every handler returned CONTINUE.
		trans.endTransaction(success);
		// The log is committed only after the end-of-transaction callbacks have run.
		stl.commitCatched();
		// Output precedence: a caught SException comes first, then a response message, else a
		// placeholder line. For example, a chain stopped by a non-CONTINUE result with no response
		// set prints (no SOAP response).
		if (failure != null) {
			out.println("SException " + failure.getInfo().getCode() + " (" + failure.getInfo().getText() + "): " + failure.getMessage());
		} else if (trans.data().soapRspMessage() != null) {
			// An identity transformer with indentation writes the response's SOAP part as text to
			// out.
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(trans.data().soapRspMessage().getSOAPPart()), new StreamResult(out));
			out.println();
		} else {
			out.println("(no SOAP response)");
		}
		// The cached object keys go to stderr so they stay out of the stream given to run.
		System.err.println("cached objects: " + trans.data().cachedObjects().keySet());
		// The transaction is returned so that callers can inspect its data after the run.
		return trans;
	}
}

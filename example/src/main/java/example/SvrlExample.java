// Example: reads an SVRL report with SVLRMarshallerProvider, lists its results and writes it back formatted.
package example;

import com.lanbelor.hl7.v3.schematron.svrl.CheckResult;
import com.lanbelor.hl7.v3.schematron.svrl.SchematronOutput;
import com.lanbelor.hl7.v3.validation.handler.SVLRMarshallerProvider;

import java.io.File;
import javax.xml.bind.JAXBException;

public class SvrlExample {
	public static void main(String[] args) throws Exception {
		SchematronOutput report;
		try {
			report = (SchematronOutput) SVLRMarshallerProvider.getUnmarshaller().unmarshal(new File(args[0]));
		} catch (JAXBException | ClassCastException e) {
			System.out.println("Unmarshalling error: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
			System.exit(1);
			// The return after exit exists only so the compiler sees report as assigned below.
			return;
		}
		for (Object result : report.getResults()) {
			// Only failed asserts and successful reports extend CheckResult; active patterns and
			// fired rules in the same list are skipped.
			if (result instanceof CheckResult) {
				CheckResult r = (CheckResult) result;
				System.out.println(result.getClass().getSimpleName() + ": test=" + r.getTest() + " location=" + r.getLocation() + " text=" + r.getText());
			}
		}
		// The whole report, including the skipped entries, is written back to stdout.
		SVLRMarshallerProvider.getMarshaller().marshal(report, System.out);
	}
}

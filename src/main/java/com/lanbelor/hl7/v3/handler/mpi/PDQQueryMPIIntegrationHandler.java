/*
 * Forwards HL7 v3 patient demographics queries (PRPAIN201305UV02) to an external MPI when the
 * existing response holds no patient, then merges the MPI's answer into the transaction's SOAP
 * response. classLoaded must run first, because it reads the client resource, the domains and the
 * two optional settings that execute relies on. execute unmarshals the request and any existing
 * response. It can rewrite the query parameter list through adaptQueryToMPIStrategies, sends the
 * query through a PdqV3Consumer, rebuilds the acknowledgements with setAcknowledgement or
 * addAcknowledgementDetails, and writes the response back. Query adaptation uses the first
 * strategy the input satisfies: supported identifiers, then wildcard-limited names with
 * demographics, then given names with a birth date.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.hl7v3.datatype.creators.AcknowledgementDtCreator;
import com.lanbelor.hl7v3.datatype.creators.FindCandidatesQueryByParameterCreator;
import com.lanbelor.hl7v3.extractor.FindCandidatesExtractor;
import com.lanbelor.hl7v3.extractor.FindCandidatesResponseExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.AdxpStreetName;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.IVLTS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectAdministrativeGender;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectBirthTime;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectId;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02LivingSubjectName;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02ParameterList;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02PatientAddress;
import com.lanbelor.hl7v3.ws.common.PRPAMT201306UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.holders.AcknowledgementDetailHolder;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/***************************************************************************
 * The handler will forward the query operation to the external MPI
 */
public class PDQQueryMPIIntegrationHandler extends SOAPExecutionHandler<SusiSoapTransactionInstance>
{

	/**
	 * Client resource configured as "mpiPdqClient"; execute builds a PdqV3Consumer from it for
	 * every query that gets forwarded.
	 */
	private PdqV3ClientResource mpiPdqClient;
	/**
	 * False unless the "queryAdaptationEnabled" item exists and Boolean.parseBoolean reads it as
	 * true, so any text other than "true" (ignoring case) also gives false; when false the query
	 * is sent as strategy 0, without adaptation.
	 */
	private boolean queryAdaptationEnabled;
	/**
	 * Its domain string is one of the identifier roots that strategy 1 accepts.
	 */
	private Domain communityDomain;
	/**
	 * Domain strings of the configured notification domains; together with the community domain
	 * they form the identifier roots strategy 1 keeps.
	 */
	private List<String> notificationDomains;
	/**
	 * Stays null when the configuration item is absent, and that null is then what execute passes
	 * to setMatchAlgorithm.
	 */
	private String defaultMPIMatchAlgorithm;

	/**
	 * Reads the handler configuration once, after the parent's classLoaded; execute assumes these
	 * fields are already set. Any exception raised while reading is wrapped in a
	 * CodeSystemException naming this class, so a bad configuration surfaces when the class loads
	 * rather than on a request.
	 */
	@Override
	public void classLoaded() throws CodeSystemException
	{
		super.classLoaded();
		try
		{
			mpiPdqClient = (PdqV3ClientResource) handler().filter().resource("mpiPdqClient");
			communityDomain = handler().filter().domain("communityDomain");
			// Each Domain is reduced to its domain string so identifier roots can be compared with
			// List.contains in adaptQueryToMPIStrategies.
			notificationDomains = handler().filter().domainsNN("notificationDomains").list().stream()
					.map(Domain::domain).collect(Collectors.toList());

			// Both this item and the next are optional; when absent the fields keep their
			// defaults, null and false.
			if (handler().ciExists("defaultMPIMatchAlgorithm"))
			{
				defaultMPIMatchAlgorithm = handler().getCI("defaultMPIMatchAlgorithm").getValue();
			}

			if (handler().ciExists("queryAdaptationEnabled"))
			{
				queryAdaptationEnabled = Boolean.parseBoolean(handler().getCI("queryAdaptationEnabled").getValue());
			}

		}
		catch (Exception ex)
		{
			throw new CodeSystemException("Unable to load Handler " + getClass().getName() + " Configuration!", ex);
		}
	}

	/**
	 * Acts only on PDQ queries. If a response already holds at least one patient nothing is
	 * forwarded. Otherwise the query goes to the MPI: with an existing response, the MPI patients
	 * and acknowledgements are merged into it, and without one the MPI response becomes the reply
	 * unchanged. Each path that does not throw returns CONTINUE.
	 */
	@Override
	public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException
	{
		// Check if the received action is a PDQ Query else do nothing
		HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
		// Any other action leaves the transaction untouched.
		if (!HL7V3Action.PDQ_QUERY.equals(action))
			return HandlerTerminationCondition.CONTINUE;

		try
		{
			int resultCount = 0;
			PRPAIN201306UV02 rsp = null;
			// The casts assume PDQ message bodies; a ClassCastException here is wrapped into an
			// SException by the catch at the end.
			PRPAIN201305UV02 rq = (PRPAIN201305UV02) MessageUnmarshaller
					.unmarshall(trans.data().soapRqBodyRootElem());
			// An existing response is treated by the log as the local PIX result, and its patient
			// count decides whether the MPI is consulted at all.
			if (trans.data().soapRspMessage() != null)
			{
				rsp = (PRPAIN201306UV02) MessageUnmarshaller.unmarshall(trans.data().soapRspBodyRootElem());
				resultCount = FindCandidatesResponseExtractor.countPatient(rsp);
				trans.stl().info("PDQForward.forward: got " + resultCount + " patients found in the LOCAL PIX, The "
						+ "query will " + ((resultCount > 0)
								? "NOT"
								: "") + " be forwarded to the MPI.");
				// Local hits win: for example a resultCount of 2 returns here and the MPI is never
				// called, so past this point rsp is either null or a response with zero patients.
				if (resultCount > 0)
					return HandlerTerminationCondition.CONTINUE;
			}
			else
			{
				trans.stl().info("PDQForward.forward: No Response found! The query will be forwarded to the MPI.");
			}
			PdqV3Consumer consumer = ClientUtils.createClient(mpiPdqClient, PdqV3Consumer.class, trans);
			consumer.setAdministrativeGender("*");

			PRPAIN201306UV02 mpiResponse = null;

			// The consumer supplies the outgoing request envelope; only its query-by-parameter
			// part is replaced below with the caller's query, adapted or not.
			PRPAIN201305UV02 mpiRequest = consumer.findCandidatesQueryParse();

			// get the input query by parameter to adapt it to MPI query
			// strategies
			PRPAMT201306UV02QueryByParameter queryByParameter = FindCandidatesExtractor.extractQueryByParameter(rq);
			// reinitialize QueryQuantity
			queryByParameter.setInitialQuantity(null);
			// Clearing the initial quantity and its code keeps the caller's result-size limit from
			// being passed on to the MPI.
			queryByParameter.setInitialQuantityCode(null);
			// 0 marks an unadapted query. adaptQueryToMPIStrategies returns 1, 2 or 3 for the
			// strategy it applied, or -1 when none fits, and then the MPI is not called.
			int strategy = 0;
			if (queryAdaptationEnabled)
			{
				// Adaptation rewrites queryByParameter in place, so the object forwarded below is
				// the rewritten one.
				strategy = adaptQueryToMPIStrategies(queryByParameter, notificationDomains, communityDomain.domain());
			}

			if (strategy != -1)
			{ // the query adaptation to the MPI strategies succeeded
				try
				{
					// reinitialize query match algorithm and adapted query and
					// push the query by paramter to the MPI
					FindCandidatesQueryByParameterCreator queryByParameterCreator = new FindCandidatesQueryByParameterCreator(
							queryByParameter);

					// Set the MPI match algorithm
					queryByParameterCreator.setMatchAlgorithm(defaultMPIMatchAlgorithm);

					// The query replaces the one built by findCandidatesQueryParse inside the
					// request's control act process.
					mpiRequest.getControlActProcess()
							.setQueryByParameter(
									ObjectFactories.pdqsupplierObjectFactory
											.createPRPAIN201305UV02QUQIMT021001UV01ControlActProcessQueryByParameter(
													queryByParameter));

					// submiting the pdq to the MPI
					mpiResponse = PatientUtils.callServer(
							(c, m) -> ((PdqV3Consumer) c).findCandidatesQuerySend((PRPAIN201305UV02) m), consumer,
							mpiRequest, "PDQ forward to the MPI Failed.",
							SExceptionInfoLocalMPISync.MPI_CONNECTION_INFO,
							SExceptionInfoLocalMPISync.MPI_INTEGRATION_PDQ_QUERY_INFO, true);

					// rsp is non-null here only when the existing response had zero patients,
					// because of the early return above.
					if (rsp != null)
					{
						// writing the mpi results if any
						if (FindCandidatesResponseExtractor.countPatient(mpiResponse) > 0)
						{
							// The local control act process is replaced wholesale only when the
							// MPI found patients; with zero MPI hits the empty local one stays and
							// only the acknowledgements change.
							rsp.setControlActProcess(mpiResponse.getControlActProcess());
						}
						trans.stl()
							.info("PDQForward.forward: The call was forwarded to the MPI endpoint using strategy # " + strategy + " : "
								+ consumer.getEndpoint().toExternalForm());
						// Collapses the local acknowledgements into one AA acknowledgement, then
						// appends an informational detail naming the strategy and endpoint,
						// followed by the MPI's own details tagged "MPI".
						setAcknowledgement(rsp, rq.getId(), AcknowledgementType.AA,
								"The call was forwarded to the MPI endpoint using strategy # " + strategy + " : "
										+ consumer.getEndpoint().toExternalForm(),
								AcknowledgementDetailType.I, mpiResponse.getAcknowledgement());
					}
					else
						rsp = mpiResponse;
				}
				catch (MPIIntegrationException e)
				{
					// MPI failures are logged and reported as an informational acknowledgement
					// instead of failing the transaction.
					trans.stl().error("PDQForward.forward: The call to the MPI endpoint: "
							+ consumer.getEndpoint().toExternalForm() + " didn't succeed.");
					try
					{
						// Exceptions from the error processing itself are ignored so the
						// acknowledgement below is still added.
						ClientUtils.process(e, trans.stl());
					}
					catch (Exception ex)
					{
					}

					// When there was no local response rsp is still null here, so nothing is added
					// and no SOAP response is written.
					addAcknowledgementDetails(rsp, rq.getId(), AcknowledgementType.AA,
							"The call to the MPI endpoint didn't succeed: " + e.getMessage(),
							AcknowledgementDetailType.I);

					// Avoid returning an exception - we just want to continue
					// on the PIX
				}
			}
			else
			{
				// Reached only when adaptation is enabled and no strategy matched; the MPI is not
				// called.
				trans.stl()
					.info("PDQForward.forward: The call to the MPI can not be performed. NO suitable strategy found.");
				// append the acknowledge with a more details
				addAcknowledgementDetails(rsp, rq.getId(), AcknowledgementType.AA,
						"The call to the MPI can not be performed. NO suitable strategy found.",
						AcknowledgementDetailType.I);
			}
			// Null when there was no local response and the MPI call failed or was skipped; the
			// transaction's response is then left as it was.
			if (rsp != null)
			{
				// Marshals the final response object back into a DOM element and replaces the SOAP
				// response with it.
				trans.data().createSetSoapRsp(MessageMarshaller.toDocument(rsp).getDocumentElement(), trans.stl());
			}

		}
		catch (Exception ex)
		{
			// SExceptions pass through unchanged; anything else, such as an unmarshalling or cast
			// error, is wrapped with the PDQ-query info code and the handler's configuration
			// hierarchy info.
			if (ex instanceof SException)
				throw (SException) ex;
			throw new SException(SExceptionInfoLocalMPISync.MPI_INTEGRATION_PDQ_QUERY_INFO, ex.getMessage(),
					handler().buildCfgHierarchyInfo(), ex);
		}
		return HandlerTerminationCondition.CONTINUE;
	}

	/**
	 * Appends a whole new acknowledgement built from the given values to the response's list and
	 * leaves the existing acknowledgements untouched; a null response, meaning no local result, is
	 * silently ignored.
	 */
	private static void addAcknowledgementDetails(PRPAIN201306UV02 response, II messageIDToRespond,
			AcknowledgementType type, String acknowledgementDetailValue, AcknowledgementDetailType detailType)
	{
		if (response != null)
		{
			response.getAcknowledgement()
					.add(AcknowledgementDtCreator.createAcknowledgement(messageIDToRespond, type,
							acknowledgementDetailValue, detailType, null, null,
							MCCIMT000300UV01Acknowledgement.class));
		}
	}

	// Merge the local acknowledgements and the MPI acknowledgement details
	// into a single acknowledgement of the given type.
	private void setAcknowledgement(PRPAIN201306UV02 response, II messageIDToRespond, AcknowledgementType type,
			String acknowledgementDetailValue, AcknowledgementDetailType detailType,
			List<MCCIMT000300UV01Acknowledgement> mpiAcks)
	{
		// load the local PIX acks and add local PIX in the details
		List<MCCIMT000300UV01AcknowledgementDetail> details = new ArrayList<>();
		// With no local acknowledgement a fresh one of the given type is created and details stays
		// empty.
		if (response.getAcknowledgement().size() == 0)
		{
			response.getAcknowledgement()
					.add(AcknowledgementDtCreator.createAcknowledgement(messageIDToRespond, type, null, null, null,
							null, MCCIMT000300UV01Acknowledgement.class));
		}
		else
		{
			// Each local detail is tagged in place, either as its whole text or as a prefix, e.g.
			// "Patient not found" becomes "LOCAL PIX:Patient not found".
			for (MCCIMT000300UV01Acknowledgement ack : response.getAcknowledgement())
			{
				for (MCCIMT000300UV01AcknowledgementDetail ackdetails : ack.getAcknowledgementDetail())
				{
					if (ackdetails.getText() == null || ackdetails.getText().getValue() == null)
					{
						ED text = new ED();
						text.setValue("LOCAL PIX");
						ackdetails.setText(text);
					}
					else
					{
						ackdetails.getText().setValue("LOCAL PIX:" + ackdetails.getText().getValue());
					}
				}
				// Details from every local acknowledgement are gathered so they survive when the
				// list is cut down to its first entry.
				details.addAll(ack.getAcknowledgementDetail());
			}
			// retainAll keeps only entries equal to the first acknowledgement, reducing the list
			// to the one that will carry all details.
			response.getAcknowledgement().retainAll(Arrays.asList((response.getAcknowledgement().get(0))));
			MCCIMT000300UV01Acknowledgement acknowledgement = response.getAcknowledgement().get(0);
			// A missing type code is created before its code is overwritten with the requested
			// type, e.g. AA.
			if (acknowledgement.getTypeCode() == null)
			{
				CS acktypecode = new CS();
				acknowledgement.setTypeCode(acktypecode);
			}
			acknowledgement.getTypeCode().setCode(type.value());
		}

		MCCIMT000300UV01Acknowledgement acknowledgement = response.getAcknowledgement().get(0);
		// details is a separate ArrayList, so clearing the first acknowledgement's own list does
		// not lose its details. They are re-added in collection order, and the clear keeps that
		// acknowledgement's original entries from appearing twice.
		acknowledgement.getAcknowledgementDetail().clear();
		acknowledgement.getAcknowledgementDetail().addAll(details);
		// Resulting detail order: tagged local details, then this new detail, then tagged MPI
		// details.
		if (acknowledgementDetailValue != null)
		{
			acknowledgement.getAcknowledgementDetail()
					.add(AcknowledgementDtCreator.createAcknowledgementDetail(
							new AcknowledgementDetailHolder(null, detailType, null, acknowledgementDetailValue),
							MCCIMT000300UV01AcknowledgementDetail.class));

		}

		// Add the MPI acks with a notice MPI
		if (mpiAcks != null)
		{
			// MPI details are tagged "MPI" in place, and the same objects are added by reference
			// to the merged acknowledgement.
			for (MCCIMT000300UV01Acknowledgement ack : mpiAcks)
			{
				for (MCCIMT000300UV01AcknowledgementDetail ackdetails : ack.getAcknowledgementDetail())
				{
					if (ackdetails.getText() == null || ackdetails.getText().getValue() == null)
					{
						ED text = new ED();
						text.setValue("MPI");
						ackdetails.setText(text);
					}
					else
					{
						ackdetails.getText().setValue("MPI:" + ackdetails.getText().getValue());
					}
				}
				acknowledgement.getAcknowledgementDetail().addAll(ack.getAcknowledgementDetail());
			}
		}

	}

	// Adapts the query to the MPI query strategies.
	// Queries by supported identifiers will be forwarded without any change
	// regarding wildcard search (the query by identifier search is supposed to
	// have no logical operator nor wildcard).
	// For the other searches (simple name/birthdate or pdq with all supported
	// parameter list) the adaptation was applied. However, the used
	// indentifiers are lost.
	// return -1 if no suitable pdq query is found

	private static int adaptQueryToMPIStrategies(PRPAMT201306UV02QueryByParameter input,
			List<String> notificationDomains, String communityDomain) throws DataTypeException
	{
		// -1 means no strategy yet. Each later priority block runs only while it is still -1, so
		// the first matching strategy wins, and input is left unchanged when none matches.
		int selectedStrategy = -1;
		// get the parameter list
		PRPAMT201306UV02ParameterList inputParameterList = input.getParameterList();

		// priority 1 eliminate the query by identifiers as soon as we find one
		// that is based on an
		// identifier domain handled by the cluster.
		if (inputParameterList.getLivingSubjectId() != null && inputParameterList.getLivingSubjectId().size() > 0)
		{ // test if there is an identifier that makes up a valid query by
		  // identifier query

			// list of identifiers fitting with the architecture, if any is
			// found, we take it.
			List<PRPAMT201306UV02LivingSubjectId> selectedIdentifiers = new ArrayList<>();

			// Each LivingSubjectId entry is filtered separately. Only identifiers whose root is a
			// notification domain or the community domain are kept, and entries with none left are
			// dropped; e.g. roots [community, other] keep only the community identifier.
			for (int i = 0; i < inputParameterList.getLivingSubjectId().size(); i++)
			{
				if (inputParameterList.getLivingSubjectId().get(i).getValue() != null)
				{
					PRPAMT201306UV02LivingSubjectId subjectId = new PRPAMT201306UV02LivingSubjectId();
					for (II id : inputParameterList.getLivingSubjectId().get(i).getValue())
					{
						if (id.getRoot() != null
								&& (notificationDomains.contains(id.getRoot()) || id.getRoot().equals(communityDomain)))
						{
							subjectId.getValue().add(id);
						}
					}
					if (subjectId.getValue().size() > 0)
					{
						ST livingSubjectIdText = new ST();
						livingSubjectIdText.setValue("LivingSubject.id");
						subjectId.setSemanticsText(livingSubjectIdText);
						selectedIdentifiers.add(subjectId);
					}
				}
			}

			// if there is at least one identifier supported by the architecture
			if (selectedIdentifiers.size() > 0)
			{
				// Strategy 1 replaces the whole parameter list, so names, birth date, gender and
				// address are dropped and only the supported identifiers are sent.
				selectedStrategy = 1;
				// reinitialize the parameter list and the match citaeria
				PRPAMT201306UV02ParameterList parameterList = new PRPAMT201306UV02ParameterList();
				// set the identifier in the parameter list
				for (int i = 0; i < selectedIdentifiers.size(); i++)
				{
					parameterList.getLivingSubjectId().add(selectedIdentifiers.get(i));
				}

				input.setParameterList(parameterList);

				// eliminate the match algorithm if there are any.
				if (input.getMatchCriterionList() != null && input.getMatchCriterionList().getValue() != null
						&& input.getMatchCriterionList().getValue().getMatchAlgorithm() != null)
				{
					// Strategies 1 and 3 clear the match algorithm; strategy 2 leaves the match
					// criterion list as received.
					input.getMatchCriterionList().getValue().setMatchAlgorithm(null);
				}
			}
		}

		// priority 2 patient name, birth date , and other simple elements
		// forward the query only name, birth date, gender and address are taken.
		if (selectedStrategy == -1 && inputParameterList.getLivingSubjectName() != null
				&& inputParameterList.getLivingSubjectName().size() > 0)
		{
			// In strategy 2 only family-name parts select the strategy; given parts are copied
			// alongside but cannot select it alone. A query whose names have valid given parts
			// only therefore stays at -1 and falls through to strategy 3.
			List<PRPAMT201306UV02LivingSubjectName> selectedNames = new ArrayList<>();
			for (int i = 0; i < inputParameterList.getLivingSubjectName().size(); i++)
			{
				if (inputParameterList.getLivingSubjectName().get(i).getValue() != null)
				{
					PRPAMT201306UV02LivingSubjectName subjectName = new PRPAMT201306UV02LivingSubjectName();
					for (int j = 0; j < inputParameterList.getLivingSubjectName().get(i).getValue().size(); j++)
					{
						EntityNameHolder holder = new EntityNameHolder(
								inputParameterList.getLivingSubjectName().get(i).getValue().get(j));
						PN name = new PN();
						// check family name first
						if (holder.getFamily() != null)
						{
							for (int k = 0; k < holder.getFamily().size(); k++)
							{
								// With startingIndex 4 a value passes if it has no "*" or at least
								// three characters before the first "*": "Smi*" passes, while
								// "Sm*" and null fail.
								if (isWildcardValid(holder.getFamily().get(k).getValue(), "*", 4))
								{
									selectedStrategy = 2;
									EnFamily partName = new EnFamily();
									partName.setValue(holder.getFamily().get(k).getValue());
									name.getContent()
											.add(ObjectFactories.pdqsupplierObjectFactory.createENFamily(partName));
								}
							}

						}
						// get given
						if (holder.getGiven() != null)
						{
							for (int k = 0; k < holder.getGiven().size(); k++)
							{
								if (isWildcardValid(holder.getGiven().get(k).getValue(), "*", 4))
								{
									EnGiven partName = new EnGiven();
									partName.setValue(holder.getGiven().get(k).getValue());
									name.getContent().add(ObjectFactories.pdqsupplierObjectFactory.createENGiven(partName));
								}
							}
						}
						// A name whose parts all fail the wildcard check is dropped rather than
						// sent empty.
						if (name.getContent().size() > 0)
						{
							subjectName.getValue().add(name);
						}
					}

					if (subjectName.getValue().size() > 0)
					{
						ST st = new ST();
						st.setValue("LivingSubject.name");
						subjectName.setSemanticsText(st);
						selectedNames.add(subjectName);
					}
				}

			}

			// When strategy 2 is chosen selectedNames holds at least one name, since a valid
			// family part always adds content to its name.
			if (selectedStrategy != -1)
			{
				// reinitialize the parameter list and the match citaeria
				PRPAMT201306UV02ParameterList parameterList = new PRPAMT201306UV02ParameterList();
				for (int i = 0; i < selectedNames.size(); i++)
				{
					parameterList.getLivingSubjectName().add(selectedNames.get(i));
				}

				// add the birthdate if not null
				if (inputParameterList.getLivingSubjectBirthTime() != null
						&& inputParameterList.getLivingSubjectBirthTime().size() > 0
						&& inputParameterList.getLivingSubjectBirthTime().get(0) != null
						&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue() != null
						&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0) != null
						&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0)
								.getValue() != null)
				{

					// Only the first birth time value is kept, passed through
					// CommonTS.getDateValue() before it is set on the IVLTS.
					PRPAMT201306UV02LivingSubjectBirthTime parWrapper = new PRPAMT201306UV02LivingSubjectBirthTime();
					IVLTS ivlts = new IVLTS();
					ivlts.setValue(new CommonTS(
							inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0).getValue())
									.getDateValue());
					parWrapper.getValue().add(ivlts);
					ST st = new ST();
					st.setValue("LivingSubject.birthTime");
					parWrapper.setSemanticsText(st);
					parameterList.getLivingSubjectBirthTime().add(parWrapper);
				}

				// add the gender
				if (inputParameterList.getLivingSubjectAdministrativeGender() != null
						&& inputParameterList.getLivingSubjectAdministrativeGender().size() > 0
						&& inputParameterList.getLivingSubjectAdministrativeGender().get(0) != null
						&& inputParameterList.getLivingSubjectAdministrativeGender().get(0).getValue() != null
						&& inputParameterList.getLivingSubjectAdministrativeGender().get(0).getValue().get(0) != null
						&& inputParameterList.getLivingSubjectAdministrativeGender().get(0).getValue().get(0)
								.getValue() != null
						&& inputParameterList.getLivingSubjectAdministrativeGender().get(0).getValue().get(0)
								.getCode() != null)
				{

					// The first gender entry is reused as it is, and only when its value and its
					// code are both non-null.
					PRPAMT201306UV02LivingSubjectAdministrativeGender parWrapper = new PRPAMT201306UV02LivingSubjectAdministrativeGender();
					parWrapper.getValue().add(inputParameterList.getLivingSubjectAdministrativeGender().get(0).getValue()
							.get(0));
					ST st = new ST();
					st.setValue("LivingSubject.administrativeGender");
					parWrapper.setSemanticsText(st);
					parameterList.getLivingSubjectAdministrativeGender().add(parWrapper);
				}

				// get patient address
				if (inputParameterList.getPatientAddress() != null && inputParameterList.getPatientAddress().size() > 0)
				{
					List<PRPAMT201306UV02PatientAddress> selectedAddresses = new ArrayList<>();
					for (int i = 0; i < inputParameterList.getPatientAddress().size(); i++)
					{
						if (inputParameterList.getPatientAddress().get(i).getValue() != null)
						{
							PRPAMT201306UV02PatientAddress patientAddress = new PRPAMT201306UV02PatientAddress();
							for (int j = 0; j < inputParameterList.getPatientAddress().get(i).getValue()
									.size(); j++)
							{
								AddressHolder holder = new AddressHolder(
										inputParameterList.getPatientAddress().get(i).getValue().get(j));
								AD address = new AD();
								// State parts are kept only when they contain no "*" at all.
								// Postal codes need one character before "*" (threshold 2, so "1*"
								// passes and "*" fails); city, street line and street name need
								// three (threshold 4).
								if (holder.getStateList() != null)
								{
									for (int k = 0; k < holder.getStateList().size(); k++)
									{
										if (holder.getStateList().get(k) != null
												&& !holder.getStateList().get(k).contains("*"))
										{
											AdxpState partAddress = new AdxpState();
											partAddress.setValue(holder.getStateList().get(k));
											address.getContent()
													.add(ObjectFactories.pdqsupplierObjectFactory
															.createADState(partAddress));
										}
									}
								}
								if (holder.getPostalCodeList() != null)
								{
									for (int k = 0; k < holder.getPostalCodeList().size(); k++)
									{
										if (isWildcardValid(holder.getPostalCodeList().get(k), "*", 2))
										{
											AdxpPostalCode partAddress = new AdxpPostalCode();
											partAddress.setValue(holder.getPostalCodeList().get(k));
											address.getContent()
													.add(ObjectFactories.pdqsupplierObjectFactory
															.createADPostalCode(partAddress));
										}
									}
								}
								if (holder.getCityList() != null)
								{
									for (int k = 0; k < holder.getCityList().size(); k++)
									{
										if (isWildcardValid(holder.getCityList().get(k), "*", 4))
										{
											AdxpCity partAddress = new AdxpCity();
											partAddress.setValue(holder.getCityList().get(k));
											address.getContent()
													.add(ObjectFactories.pdqsupplierObjectFactory
															.createADCity(partAddress));
										}
									}
								}
								if (holder.getStreetAddressLineList() != null)
								{
									for (int k = 0; k < holder.getStreetAddressLineList().size(); k++)
									{
										if (isWildcardValid(holder.getStreetAddressLineList().get(k), "*", 4))
										{
											AdxpStreetAddressLine partAddress = new AdxpStreetAddressLine();
											partAddress.setValue(holder.getStreetAddressLineList().get(k));
											address.getContent().add(ObjectFactories.pdqsupplierObjectFactory
													.createADStreetAddressLine(partAddress));
										}
									}
								}
								if (holder.getStreetNameList() != null)
								{
									for (int k = 0; k < holder.getStreetNameList().size(); k++)
									{
										if (isWildcardValid(holder.getStreetNameList().get(k), "*", 4))
										{
											AdxpStreetName partAddress = new AdxpStreetName();
											partAddress.setValue(holder.getStreetNameList().get(k));
											address.getContent()
													.add(ObjectFactories.pdqsupplierObjectFactory
															.createADStreetName(partAddress));
										}
									}
								}
								// An address left with no accepted part is dropped, and a patient
								// address entry left with no address is not added.
								if (address.getContent().size() > 0)
								{
									patientAddress.getValue().add(address);
								}

							}
							if (patientAddress.getValue().size() > 0)
							{
								ST st = new ST();
								st.setValue("Patient.addr");
								patientAddress.setSemanticsText(st);
								selectedAddresses.add(patientAddress);
							}
						}
					}
					for (int i = 0; i < selectedAddresses.size(); i++)
					{
						parameterList.getPatientAddress().add(selectedAddresses.get(i));
					}
				}
				// Unlike strategy 1, the new list carries names, the first birth time, the first
				// gender and the filtered addresses; identifiers and every other parameter are
				// dropped.
				input.setParameterList(parameterList);
			}
		}

		// priority 3 Consider the query as an ununique query and just
		// name given and birthdate.
		if (selectedStrategy == -1)
		{
			// reinitialize the parameter list and the match citaeria
			PRPAMT201306UV02ParameterList parameterList = new PRPAMT201306UV02ParameterList();

			// Check if the birth date and the name are present
			if (inputParameterList.getLivingSubjectBirthTime() != null
					&& inputParameterList.getLivingSubjectBirthTime().size() > 0
					&& inputParameterList.getLivingSubjectBirthTime().get(0) != null
					&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue() != null
					&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0) != null
					&& inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0).getValue() != null)
			{
				// Strategy 3 needs a birth time; without one the method returns -1 even when names
				// are present.
				List<PRPAMT201306UV02LivingSubjectName> selectedNames = new ArrayList<>();
				if (inputParameterList.getLivingSubjectName() != null
						&& inputParameterList.getLivingSubjectName().size() > 0)
				{
					for (int i = 0; i < inputParameterList.getLivingSubjectName().size(); i++)
					{
						if (inputParameterList.getLivingSubjectName().get(i).getValue() != null)
						{
							PRPAMT201306UV02LivingSubjectName subjectName = new PRPAMT201306UV02LivingSubjectName();
							for (int j = 0; j < inputParameterList.getLivingSubjectName().get(i).getValue()
									.size(); j++)
							{
								EntityNameHolder holder = new EntityNameHolder(
										inputParameterList.getLivingSubjectName().get(i).getValue().get(j));
								// Only given names without any "*" are kept, and family names are
								// not sent in this strategy. E.g. family "Sm*" fails strategy 2,
								// but with given "Anna" and a birth time it yields given "Anna"
								// plus the birth time.
								if (holder.getGiven() != null && holder.getGiven().size() > 0)
								{
									PN name = new PN();
									for (int k = 0; k < holder.getGiven().size(); k++)
									{
										if (holder.getGiven().get(k).getValue() != null
												&& !holder.getGiven().get(k).getValue().contains("*"))
										{
											selectedStrategy = 3;
											EnGiven givenname = new EnGiven();
											givenname.setValue(holder.getGiven().get(k).getValue());
											name.getContent()
													.add(ObjectFactories.pdqsupplierObjectFactory
															.createENGiven(givenname));
										}
									}
									if (name.getContent().size() > 0)
									{
										subjectName.getValue().add(name);
									}
								}
							}
							if (subjectName.getValue().size() > 0)
							{
								ST st = new ST();
								st.setValue("LivingSubject.name");
								subjectName.setSemanticsText(st);
								selectedNames.add(subjectName);
							}
						}
					}
				}
				if (selectedNames.size() > 0)
				{

					for (int i = 0; i < selectedNames.size(); i++)
					{
						parameterList.getLivingSubjectName().add(selectedNames.get(i));
					}

					// add the birthdate
					PRPAMT201306UV02LivingSubjectBirthTime parWrapper = new PRPAMT201306UV02LivingSubjectBirthTime();
					IVLTS ivlts = new IVLTS();
					// Unlike strategy 2, the birth time value is copied without CommonTS
					// conversion.
					ivlts.setValue(
							inputParameterList.getLivingSubjectBirthTime().get(0).getValue().get(0).getValue());
					parWrapper.getValue().add(ivlts);
					ST st = new ST();
					st.setValue("LivingSubject.birthTime");
					parWrapper.setSemanticsText(st);
					parameterList.getLivingSubjectBirthTime().add(parWrapper);
					// The new list holds only the given names and the birth time.
					input.setParameterList(parameterList);

					// eliminate the match algorithm if there are any.
					if (input.getMatchCriterionList() != null && input.getMatchCriterionList().getValue() != null
							&& input.getMatchCriterionList().getValue().getMatchAlgorithm() != null)
					{
						input.getMatchCriterionList().getValue().setMatchAlgorithm(null);
					}

				}
			}
		}

		// Returns 1, 2 or 3, or -1 with input left as received.
		return selectedStrategy;
	}

	/***************************************************************************
	 * return true if the wildcard is valid: the value is not null and the
	 * wildcard does not occur in the first (startingIndex - 1) characters of
	 * the value
	 **************************************************************************/
	private static boolean isWildcardValid(String value, String wildCard, int startingIndex)
	{
		// Stays false for a null value, a null wildcard or a startingIndex of zero or less.
		boolean ret = false;
		if (value != null && wildCard != null && startingIndex > 0)
		{
			if (value.contains(wildCard))
			{
				// Only the first occurrence is tested, and its index must reach startingIndex - 1.
				// With 4, "Smi*" at index 3 passes, "Sm*" at index 2 fails, and "Smi*th*" passes
				// despite its second wildcard.
				if (value.indexOf(wildCard) > startingIndex - 2)
				{
					ret = true;
				}
			}
			else
			{
				// A value without the wildcard is accepted whatever its length.
				ret = true;
			}
		}
		return ret;
	}

}

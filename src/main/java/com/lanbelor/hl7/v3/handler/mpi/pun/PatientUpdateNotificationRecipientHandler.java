/*
 * Receives patient update notifications and puts each one into a queue instead of applying it
 * right away. The message id root carries the transaction id, the update index, the consumer
 * number and a last-message flag. These values, plus the patient's community ID, go with the
 * message into MPIFQUtils.addMsgToFQ. When the message flagged as last arrives, an SQL update sets
 * PFW_ACT from '0' to 1 on every row whose PFW_ST equals that transaction id. classLoaded builds
 * the shared FQConfiguration, including data source, start-up and value resolvers, that execute
 * relies on.
 */
package com.lanbelor.hl7.v3.handler.mpi.pun;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7.v3.handler.mpi.FQConfiguration;
import com.lanbelor.hl7.v3.handler.mpi.SExceptionInfoLocalMPISync;
import com.lanbelor.hl7.v3.handler.mpi.fq.MPIFQUtils;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.security.handler.SOAPExecutionHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.tmed.dto.db.DtoConnect;
import com.tmed.dto.susi.DtoDSService;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Optional;

/**
 * Implementation of Patient Update Notification
 * 
 * 
 */
public class PatientUpdateNotificationRecipientHandler extends SOAPExecutionHandler<SusiSoapTransactionInstance> {


    private static HL7V3Action RQ_SUPPORTED_ACTION = HL7V3Action.PATIENT_UPDATE;
    /**
     * Parameter 1 is the new PFW_ACT value and parameter 2 is the txId matched against PFW_ST.
     * Only rows still at '0' are changed, so running it again leaves rows already set untouched.
     */
    private static final String SQL_UPDATE_STATEMENT = "UPDATE PFW SET PFW_ACT = ? where PFW_ACT='0' AND PFW_ST = ?";

    /**
     * One instance is built in classLoaded and shared by every execute call, which also changes
     * its useTransaction flag.
     */
    private FQConfiguration fqConfiguration = null;
    private String targetEndpoint = null;
    private Domain communityDomain = null;


    /**
     * This method initialized the handler.
     */
    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();
        try {

            communityDomain = handler().filter().domain("communityDomain");
            // getAttrValNotNull makes targetEndpoint a required attribute, so classLoaded fails
            // without it.
            targetEndpoint = handler().getAttrValNotNull("targetEndpoint");
            fqConfiguration = new FQConfiguration();
            // The configured value, default true, only holds until the first execute call, which
            // sets this shared flag to false before queuing.
            fqConfiguration.setUseTransaction(handler().getAttrValBool("useTransaction", true));

            //Get the Datasource for the Queue
            DtoDSService FQDataSource = (DtoDSService) handler().filter().resolveHierarchicalNN(new String[]{"DtoDatasourceFQ", "DtoDatasource"});


            // The data source is started here only when it exists and is not already running. A
            // null data source is stored as null without being started.
            if (FQDataSource != null && !FQDataSource.started()) {
                //Start Datasource
                STL stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("MPIIntegrationService"), STLAction.Action_StartService);
                // The start-up log is committed in finally even when serviceStart fails; the
                // failure then reaches the outer catch and becomes a CodeSystemException.
                try {
                    FQDataSource.serviceStart(stl);
                } finally {
                    stl.commitCatched();
                }
            }
            fqConfiguration.setDataSource(FQDataSource);
            // Both resolver lists are built from the child entries of required configuration
            // items. getCINotNull makes valueResolverDTO and valueResolverDTOProps mandatory.
            fqConfiguration.setDtoValueResolver(
                new IteratorCOBImpl<ValueResolverBase>(ValueResolverBase.class, handler().getCINotNull("valueResolverDTO").getChilds()).getList()
            );

            fqConfiguration.setDtoPropsValueResolver(
                new IteratorCOBImpl<ValueResolverBase>(ValueResolverBase.class, handler().getCINotNull("valueResolverDTOProps").getChilds()).getList()
            );

        } catch (Throwable e) {
            throw new CodeSystemException("Error occured when loading configuration", e);
        }
    }



    /**
     * This method handles the incoming message.
     */
    @Override
    public HandlerTerminationCondition execute(SusiSoapTransactionInstance trans) throws SException {

        //Get the Action
        HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
        try {
            trans.stl().info("Parsing Incoming Message");
            if (action != RQ_SUPPORTED_ACTION) throw new Exception("Unsupported Action: " + action);
            Message msg = MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());
            if (!(msg instanceof PRPAIN201302UV02)) throw new Exception("Unsupported Message: " + msg.getClass().getName());
            // The whole id root is parsed below, so a null root is rejected here before split is
            // reached.
            String msgId = msg.getId().getRoot();
            if (msgId == null) throw new Exception("No Message Identifier Provided!");


            /*
             * The MessageId ends with {txId}.{laufNrTx}.{consumerNr}.{lastFlag}
             * - txId - Id of the Transaction
             * - laufNrTx - Index of the Update within the Transaction
             * - consumerNr - distinguishes the outgoing messages per consumer
             * - lastFlag - "1" if this is the last message of the Transaction
             */


            boolean isLastLaufNrInTx;
            String txId;
            String laufNrTx;
            String consumerNr;

            //Extract these attributes if possible
            trans.stl().info("Extracting Message ID components");
            String[] tokens = msgId.split("\\.");
            // At least five tokens are required, so at least one token comes before txId.
            if (tokens.length < 5) throw new Exception("Missing Required Attributes");
            // Only the exact string "1" marks the last message; any other final token means more
            // messages are expected.
            isLastLaufNrInTx = tokens[tokens.length - 1].equals("1");
            consumerNr = tokens[tokens.length - 2];
            laufNrTx = tokens[tokens.length - 3];
            txId = tokens[tokens.length - 4];


            trans.stl().info("txId: " + txId);
            trans.stl().info("laufNrTx: " + laufNrTx);
            trans.stl().info("consumerNr: " + consumerNr);
            trans.stl().info("isLastLaufNrInTx: " + isLastLaufNrInTx);


            //Validate params
            if (consumerNr == null) throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_MSG_ID_MISSING_REQUIRED_ATTRIBUTE_INFO, "consumerNr can NOT be null!", handler().buildCfgHierarchyInfo(), null);
            if (laufNrTx == null) throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_MSG_ID_MISSING_REQUIRED_ATTRIBUTE_INFO, "laufNrTx can NOT be null!", handler().buildCfgHierarchyInfo(), null);
            if (txId == null) throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_MSG_ID_MISSING_REQUIRED_ATTRIBUTE_INFO, "txId can NOT be null!", handler().buildCfgHierarchyInfo(), null);


            trans.stl().info("Extracting Patient Details");


            Patient patient = PatientExtractor.extractPatient(msg);

            // findAny takes any identifier whose root exactly equals the community domain string.
            // With more than one match, it is not specified which one is used.
            Optional<? extends II> communityID = patient.getId().stream().filter(x -> x.getRoot().equals(communityDomain.domain())).findAny();
            if (!communityID.isPresent()) throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_MISSING_PATIENT_ID_INFO, "Missing Community ID", handler().buildCfgHierarchyInfo(), null);
            //FQ
            String patUid;


            //-------------------------------------------------------------------------------------------------------------
            //Putting the MSG into the Queue
            //-------------------------------------------------------------------------------------------------------------


            //Additional Props
            HashMap<String, String> additionalProps = new HashMap<>();
            additionalProps.put("txId", txId);
            additionalProps.put("laufNrTx", laufNrTx);
            additionalProps.put("consumerNr", consumerNr);
            additionalProps.put("isLastLaufNrInTx", Boolean.toString(isLastLaufNrInTx));
            // The sequence number is stored only when the message carries one.
            if (msg.getSequenceNumber() != null) additionalProps.put("SequenceNumber", msg.getSequenceNumber().getValue());



            //Build the PatUid
            PatID pid = new PatIdImpl(communityID.get().getExtension(), communityID.get().getRoot(), communityID.get().getAssigningAuthorityName());
            // The getXdsCX string of the community ID, including its assigning authority name, is
            // passed to the queue as patUid.
            patUid = pid.getXdsCX();

            //Queue Message
            trans.stl().info("Queuing Message");
            // This shared flag is forced to false before every queue call, which overrides the
            // useTransaction value read in classLoaded.
            fqConfiguration.setUseTransaction(false);
            try {
                // txId is passed both on its own and as a "PUN_" prefixed string, together with
                // the endpoint, the message, the action name, the extra properties and patUid.
                MPIFQUtils.addMsgToFQ(trans, fqConfiguration, //
                    targetEndpoint, msg, action.actionName, //
                    additionalProps, patUid, txId, "PUN_" + txId, "PUN" //
                );
            } catch (Exception e) {
                throw new SException(SExceptionInfoLocalMPISync.MPI_QUEUE_MESSAGE_FAILED_INFO, "Message Queuing Failed", handler().buildCfgHierarchyInfo(), e);
            } trans.stl().info("Message Successfully Queued");




            //Check if this if the last laufnrtx
            if (isLastLaufNrInTx) {
                // Only the message flagged as last triggers this step, which switches all rows of
                // its txId that are still at '0' in one statement.
                trans.stl().info("Last Message in Transaction, Enabling all Messages...");
                //Make all the FQ entries of this transaction visible
                try {
                    //need the DS
                    DtoConnect dtoConnect = new DtoConnect(fqConfiguration.getDataSource(), trans.stl());
                    // An explicit transaction is opened so that the update is committed only after
                    // execute succeeds and is rolled back on any failure.
                    dtoConnect.openTransaction();

                    try (PreparedStatement preparedStatement = dtoConnect.getConnect().createPrepareStatment(SQL_UPDATE_STATEMENT, false);) {
                        // Rows of this transaction get PFW_ACT set to 1.
                        preparedStatement.setInt(1, 1);
                        preparedStatement.setString(2, txId);
                        preparedStatement.execute();
                        dtoConnect.closeAndCommit();
                    } catch (Exception e) {
                        // The update is rolled back and the exception is rethrown so the outer
                        // catch can report it as an enabling failure.
                        dtoConnect.rollback();
                        throw e;
                    }

                } catch (Exception e) {
                    // The current message has already been queued by addMsgToFQ at this point;
                    // only the status update was rolled back.
                    throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_ENABLING_QUEUE_ENTRIES_FAILED_INFO, "Enabling Queue Entried Failed", handler().buildCfgHierarchyInfo(), e);
                }

            }
            // This is reached only after queuing and, for the last message, enabling have both
            // succeeded.
            trans.stl().info("Notification Message Processed Successfully");

        } catch (Exception e) {
            //Cast to SException if its a SException else create a generic error and throw it
            if (e instanceof SException)
                throw (SException) e;
            else
                throw new SException(SExceptionInfoLocalMPISync.MPI_PUN_PROCESSING_FAILED_INFO, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
        }

        //By default we continue
        return HandlerTerminationCondition.CONTINUE;
    }
}

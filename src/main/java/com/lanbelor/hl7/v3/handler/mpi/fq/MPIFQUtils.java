package com.lanbelor.hl7.v3.handler.mpi.fq;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoDTO;
import com.lanbelor.exception.info.SExceptionInfoHL7V2Server;
import com.lanbelor.fq.review.client.FQReviewConsumer;
import com.lanbelor.fq.review.client.ReviewHolder;
import com.lanbelor.hl7.v3.handler.mpi.FQConfiguration;
import com.lanbelor.hl7.v3.handler.mpi.MPICode;
import com.lanbelor.hl7.v3.handler.mpi.MPIIntegrationException;
import com.lanbelor.hl7.v3.handler.mpi.PIXMPIIntegrationConfiguration;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000100UV01AttentionLine;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.SC;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.soap.SoapMessageCreator;
import com.lanbelor.soap.io.SoapEndpoint;
import com.lanbelor.soap.parameter.SoapParameter;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.soap.STLSoapMsgCreatorCallBack;
import com.lanbelor.translog.soap.SoapSerializer_12;
import com.tmed.cldto.base.shared.DtoInfo;
import com.tmed.cldtofw.shared.DtoInfoFacFW;
import com.tmed.db.FQDBAccess;
import com.tmed.dto.db.DtoConnect;
import com.tmed.dto.forward.ForwardDto;
import com.tmed.dto.susi.DBCommitRollbackHandler;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;

/** A Static FQ Util class which can enqueue a FQ DTO for the given use-cases into the FQ. */
public class MPIFQUtils {

  /**
   * Add a MessageDto to the FQ.<br>
   *
   * @param trans The Susi transaction instance
   * @param configuration The MPI Integration configuration with the FQ configuration included
   * @param clearingTablePKs The pk of the clearing tables which should be added
   * @param useCaseIds The use-case id which should be added
   * @param xdsKbsMessage The PRPAIN201304UV02 message which should be added.
   * @param deleteMessage The PRPAIN201304UV02 message which should be added. IF null there is no
   *     delete service enabled!
   * @param originalCPID the original Identifier which should be added.
   * @param mergeLocalPID a local pid
   * @param xdsEnabled Whether the XDS services are enabled or not.
   * @param kbsEnabled Whether the KBS services are enabled or not.
   * @throws Exception If an error occurs
   */
  public static void addToFQ(
      SusiSoapTransactionInstance trans,
      PIXMPIIntegrationConfiguration configuration,
      List<String> clearingTablePKs,
      List<String> useCaseIds,
      PRPAIN201304UV02 xdsKbsMessage,
      PRPAIN201304UV02 deleteMessage,
      II originalCPID,
      II mergeLocalPID,
      boolean xdsEnabled,
      boolean kbsEnabled)
      throws Exception {
    // Adds up to three FQ entries in the order XDS, KBS, delete. If one insert throws, the later
    // entries are not added. All three entries carry the CX form of originalCPID as the patient
    // UID.
    trans.stl()
        .info(
            "MPIFQUtils.addToFQ: Adding ASYNCHRONOUS FQ entries for xdsEnabled="
                + xdsEnabled
                + ", kbsEnabled="
                + kbsEnabled
                + " Services");
    HashMap<String, String> additionalProps = new HashMap<>();
    // Joins PKs with commas, so ["12","15"] gives "12,15" and an empty list gives "". A null list
    // throws before anything is enqueued.
    additionalProps.put(
        "CLEARING_TABLE_PK", clearingTablePKs.stream().collect(Collectors.joining(",")));
    additionalProps.put("USE_CASE_ID", useCaseIds.stream().collect(Collectors.joining(",")));
    additionalProps.put("ORGANIZATION", configuration.getCommunityDomain().domain());
    additionalProps.put("STLContextID", trans.stl().contextID());
    additionalProps.put("rqAction", trans.data().soapActionRqStr());

    if (xdsEnabled) {
      trans.stl()
          .info(
              "MPIFQUtils.addToFQ: Adding FQ entries with Clearing PKs, "
                  + clearingTablePKs
                  + ", for the use-cases, "
                  + useCaseIds
                  + ", to the following Endpoints:"
                  + configuration.getXdsServiceClient().wse().URL().toExternalForm());
      // Each entry gets its own copy of the shared props so that ClearingForwardType does not leak
      // from one entry into the next.
      HashMap<String, String> props = new HashMap<>(additionalProps);
      props.put("ClearingForwardType", "XDS");
      addMsgToFQ(
          trans,
          configuration.getFQConfiguration(),
          configuration.getXdsServiceClient().wse().URL().toExternalForm(),
          xdsKbsMessage,
          HL7V3Action.PATIENT_MERGE.actionName,
          props,
          new Hl7IIUtil().toCX(originalCPID),
          null,
          null,
          useCaseIds.stream().collect(Collectors.joining("_"))
              + "_"
              + (mergeLocalPID == null ? "RemoveXDSDocuments" : "ELGA-1"));
    }
    if (kbsEnabled) {
      trans.stl()
          .info(
              "MPIFQUtils.addToFQ: Adding FQ entries with Clearing PKs, "
                  + clearingTablePKs
                  + ", for the use-cases, "
                  + useCaseIds
                  + ", to the following Endpoints:"
                  + configuration.getKbsServiceClient().wse().URL().toExternalForm());
      HashMap<String, String> props = new HashMap<>(additionalProps);
      props.put("ClearingForwardType", "KBS");
      addMsgToFQ(
          trans,
          configuration.getFQConfiguration(),
          configuration.getKbsServiceClient().wse().URL().toExternalForm(),
          xdsKbsMessage,
          HL7V3Action.PATIENT_MERGE.actionName,
          props,
          new Hl7IIUtil().toCX(originalCPID),
          null,
          null,
          useCaseIds.stream().collect(Collectors.joining("_"))
              + "_"
              + (mergeLocalPID == null ? "RemoveXDSDocuments" : "ELGA-1"));
    }

    // The delete entry goes to the URL of the request currently being handled, not to a configured
    // client, and its suffix is "_Delete".
    if (deleteMessage != null) {
      HashMap<String, String> props = new HashMap<>(additionalProps);
      props.put("ClearingForwardType", "ZPI");
      addMsgToFQ(
          trans,
          configuration.getFQConfiguration(),
          trans.data().httpRq().getRequestURL().toString(),
          deleteMessage,
          HL7V3Action.PATIENT_MERGE.actionName,
          props,
          new Hl7IIUtil().toCX(originalCPID),
          null,
          null,
          useCaseIds.stream().collect(Collectors.joining("_")) + "_Delete");
    }
  }

  /**
   * Add a Message Dto to the FQ.<br>
   * Serialize the SoapMessage and add the forwarding props.
   *
   * @param trans The Susi transaction instance which should be used.
   * @param configuration The FQ configuration which should be used.
   * @param url the url which should be used.
   * @param msg The message which should be used.
   * @param action The soap action which should be used.
   * @param additionalProps The additional Properties which should be saved.
   * @param patUid the patient ID which should be saved.
   * @param studyUid the study UID which should be saved.
   * @param forwardGroup The forwardGroup which should be used.
   * @param fwTypeExtension The extension for the forward type. It should describe the nature of the
   *     forward.
   * @throws Exception if an error occurs.
   */
  public static void addMsgToFQ(
      SusiSoapTransactionInstance trans,
      FQConfiguration configuration,
      String url,
      Message msg,
      String action,
      HashMap<String, String> additionalProps,
      String patUid,
      String studyUid,
      String forwardGroup,
      String fwTypeExtension)
      throws Exception {
    // make SOAP Message
    SoapParameter soapParams =
        new SoapParameter(new SoapEndpoint(url, SOAPConstants.SOAP_1_2_PROTOCOL), action, null, null, null, null);

    // The SOAP envelope is built before the database connection exists, so a marshalling failure
    // leaves no transaction open.
    SOAPMessage soap =
        new SoapMessageCreator(new STLSoapMsgCreatorCallBack(trans.stl(), true, null))
            .createSoap(soapParams, MessageMarshaller.toDocument(msg));
    // This assigns a static field, so every ForwardDto user in the JVM sees MAX_RETRY = 10 from
    // now on.
    ForwardDto.MAX_RETRY = 10;
    boolean opened = false;
    DtoConnect connect = new DtoConnect(configuration.getDataSource(), trans.stl());
    FQDBAccess db = new FQDBAccess(connect);
    if (configuration.isUseTransaction()) {
      opened = true;
      connect.openTransaction();
    }
    try {
      // The enricher runs before the resolvers, so a value resolver for styUid or the service
      // config name overrides these two values.
      ForwardDto dto =
          mapValue2Dto(
              db,
              trans,
              trans.actHandlerExecuted(),
              (x, y) -> {
                y.setStyUid("Hl7V3FeedFqHandler");
                y.setServiceCfgName("FQ_DIRECT");
              },
              configuration.getDtoValueResolver(),
              configuration.getDtoPropsValueResolver());
      // This is unconditional, unlike in mapValue2Dto, so a null context ID is stored as null.
      dto.setTransactionID(trans.stl().contextID());

      // These props are applied after the resolver props and the stl* props set in mapValue2Dto.
      if (additionalProps != null) {
        additionalProps.forEach((x, y) -> dto.addProp(x, y));
      }
      if (url != null) {
        dto.setDestination(url);
      }
      // With MAX_RETRY at 10 this stores 11, one above the limit, and the entry is stored inactive
      // (0).
      dto.setRetry(ForwardDto.MAX_RETRY + 1);
      dto.setActive(0);

      dto.setPatUid(patUid);
      if (studyUid != null) {
        // addToFQ always passes null here, so styUid stays "Hl7V3FeedFqHandler" unless a resolver
        // set it.
        dto.setStyUid(studyUid);
      }
      if (forwardGroup != null) {
        dto.setForwardGroup(forwardGroup);
      }
      trans.stl().startPart(MPIFQUtils.class, "serializeDataFile");
      dto.setDataFile(new SoapSerializer_12(trans.stl()).serialize(soap, false, true));
      trans.stl().stopActPart();

      // For example, this gives "HANDLER:A_B_Delete".
      dto.setForwardType("HANDLER:" + fwTypeExtension);
      // submit forward dto
      db.insert(dto);
      trans
          .stl()
          .info(
              "added FQ entry for group :"
                  + dto.getForwardGroup()
                  + ", with PK :"
                  + dto.getPk()
                  + ", and forwardType :"
                  + dto.getForwardType());
    } finally {
      // Nothing is committed here. The commit or rollback is registered on the Susi transaction,
      // and it is registered even when the try block threw.
      if (configuration.isUseTransaction() & opened) {
        new DBCommitRollbackHandler(connect).addCommitRollbackCallBack(trans);
      }
    }
  }

  @SuppressWarnings("unused")
  private static MCCIMT000100UV01AttentionLine createAttentionLine(String key, String value) {
    MCCIMT000100UV01AttentionLine ret = new MCCIMT000100UV01AttentionLine();
    SC sc = new SC();
    sc.setCode("MPI_INTEGRATION");
    sc.setCodeSystem("1.3.6.1.4.1.21998.2.1.10.13");
    sc.setValue(key);
    ret.setKeyWordText(sc);
    ST st = new ST();
    st.setValue(value);
    ret.setValue(st);
    return ret;
  }

  /**
   * Store the exception information into a clearing table using FQ services.
   *
   * @param trans the transaction instance which should be used.
   * @param reviewServiceEndpoint the review service endpoint which should be used.
   * @param exception the exception which should be added.
   * @param organization the organisation which should be used.
   * @param oldPIDSegment the old (either donor or surviving) PID segment which should be used.
   * @param newPIDSegment the new surviving PID segment which should be used.
   * @param oldDonorPIDSegment the old donor PID segment which should be used.
   * @param state the state which should be added to the newly added clearing entry
   * @return the created pk of the new entry.
   * @throws Exception IF an error occurs.
   */
  public static int storeClearingTable(
      SusiSoapTransactionInstance trans,
      URL reviewServiceEndpoint,
      MPIIntegrationException exception,
      String organization,
      String oldPIDSegment,
      String newPIDSegment,
      String oldDonorPIDSegment,
      Byte state)
      throws Exception {
    ReviewHolder review = new ReviewHolder();
    review.setEventDate(new Date());
    // The clearing use case is the exception's code, for example "MPI-CONNECTION".
    review.setUseCaseID(exception.getInfo().getCode());
    // When there is no context ID, this falls back to the STL message ID, so stlContextID is never
    // null.
    review.setStlContextID(
        trans.stl().contextID() != null
            ? trans.stl().contextID()
            : trans.stl().getID().toString());
    review.setStlMessageID(trans.stl().getID().toString());
    review.setOrganization(organization);
    review.setOldDonorPIDSegment(oldDonorPIDSegment);
    review.setNewPIDSegment(newPIDSegment);
    review.setOldPIDSegment(oldPIDSegment);
    // A null state is stored as 0.
    review.setState(state != null ? state.byteValue() : (byte) 0);
    // A new clearing entry always starts with no selected action (-1).
    review.setSelectedAction((byte) -1);
    // When there are no ACK codes, codes stays null rather than becoming an empty list.
    review.setCodes(
        exception.getMpiAckCodes() != null
            ? exception.getMpiAckCodes().stream().map(MPICode::new).collect(Collectors.toList())
            : null);
    return FQReviewConsumer.insertReviewForPk(reviewServiceEndpoint.toExternalForm(), review);
  }

  /**
   * Map Values from the Msg to the DTO. Only the DtoValues and the props are mapped, no custom
   * values.
   *
   * @param db the database which which should be used.
   * @param trans the transaction which is worked with.
   * @param handler the handler which should be used.
   * @param enricher the enricher
   * @param <T> the type of the transaction.
   * @param dtoValueResolver The List of data value resolvers
   * @param dtoPropsValueResolver The List of prop value resolvers
   * @return a created forward dto with the mapped values
   * @throws SException if an exception occurs
   */
  public static <T extends SusiTransactionInstance> ForwardDto mapValue2Dto(
      FQDBAccess db,
      T trans,
      SusiHandler handler,
      CheckedBiConsumer<T, ForwardDto> enricher,
      List<ValueResolverBase> dtoValueResolver,
      List<ValueResolverBase> dtoPropsValueResolver)
      throws SException {

    // ----------------
    // first handle base dto attributes
    ForwardDto dto;
    // Any Throwable raised while creating the base DTO, including Errors, is rethrown as
    // ErrorCreatingBaseFwDto.
    try {
      trans.stl().startPart(MPIFQUtils.class, "createForwardDto");
      dto = db.createBaseDto();

      // FQ STL Tracking
      if (trans.stl().contextID() != null) {
        dto.setTransactionID(trans.stl().contextID());
      }

      // add pk to the STL index ids
      trans.stl().addIndexIDs(dto.getPk());

      trans.stl().stopActPart();
    } catch (Throwable t) {
      throw new SException(
          SExceptionInfoDTO.ErrorCreatingBaseFwDto,
          t.getMessage(),
          handler.buildCfgHierarchyInfo(),
          t);
    }
    // The enricher runs outside both try blocks, so its exceptions are not wrapped. Resolvers run
    // after it and can overwrite what it set.
    if (enricher != null) {
      enricher.accept(trans, dto);
    }
    // ----------------
    // then map all values
    try {

      trans.stl().startPart(MPIFQUtils.class, "mapValues2Dto");
      boolean debug = trans.stl().shouldLog().debug();
      DtoInfo dtoInfo = DtoInfoFacFW.getInstance().getDtoInfo(0);

      String dtoFieldName;
      int dtoFieldIndex;
      String value;
      for (ValueResolverBase resolver : dtoValueResolver) {
        dtoFieldName = resolver.getKey();
        // Each resolver key must name a DTO field; the index is looked up by name for every
        // resolver.
        dtoFieldIndex = dtoInfo.getFieldDefIndex(dtoFieldName);
        value = resolver.resolveValue(trans.data(), null, trans.stl());
        if (debug)
          trans.stl().debug("setDtoValue <" + dtoFieldName + ":" + dtoFieldIndex + "> '" + value + "'");
        dto.setDtoValueFast(dtoFieldIndex, value);
      }
      // The forward group has to come from the base DTO, the enricher or a resolver. If it is
      // still null, this throws, and the exception is wrapped as ErrorMappingValuesFromMsgForDTO.
      if (dto.getForwardGroup() == null) {
        throw new Exception("ForwardGroup is null after mapping values to DTO");
      }
      // initialize forward dto properties to include Susi Message ID's
      dto.setProp("stlID", trans.stl().getID().value());
      dto.setProp("stlCtxID", trans.stl().contextID());
      dto.setProp("stlAddID", trans.stl().getID().value());
      dto.setProp(
          "stlAction",
          trans.stl().getActorInstance().value()
              + "."
              + trans.stl().getAction().value());


      // add the props
      for (ValueResolverBase resolver : dtoPropsValueResolver) {
        // The resolver's "attribute" value becomes the prop name.
        dtoFieldName = resolver.getAttrValNotNull("attribute");
        value = resolver.resolveValue(trans.data(), null, trans.stl());
        if (debug) trans.stl().debug("setDtoPropValue <" + dtoFieldName + "> '" + value + "'");
        dto.setProp(dtoFieldName, value);
      }
      trans.stl().stopActPart();
    } catch (Throwable t) {
      throw new SException(
          SExceptionInfoHL7V2Server.ErrorMappingValuesFromMsgForDTO,
          t.getMessage(),
          handler.buildCfgHierarchyInfo(),
          t);
    }
    return dto;
  }
}

/*
 * Defines a fixed set of error descriptors for syncing patient data with local and remote patient
 * indexes, and for the forwarding and notification steps around that sync. Each public constant
 * bundles a log level, a readable message, the ZPISync prefix, a code string and three flags.
 * Every shown constant uses ERROR level and a client fault, and is flagged as returnable to
 * external callers and protocol specific. The constants are plain SExceptionInfo objects, not
 * instances of this subclass, and are built once when the class loads. Callers tell the entries
 * apart by their code string.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.obj.STLLevel;

/**
 * Turns off javadoc warnings, since none of the public constants below carry Javadoc.
 */
@SuppressWarnings({ "javadoc"})
public final class SExceptionInfoLocalMPISync extends SExceptionInfo{

  // The update and insert entries share every flag and differ only in message and code, so the
  // code is the only reliable way to tell them apart.
  public static final SExceptionInfo LOCAL_MPI_INTEGRATION_UPDATE_INFO = new SExceptionInfo(
      STLLevel.ERROR,
      "Updating The Patient in the local PIX failed",
      ExceptionPrefix.ZPISync,
      "LOCAL-MPI-INTEGRATION-UPDATE",
      ClientServerFault.CLIENT,
      ExternalReturnable.YES,
      ProtocolSpecificError.YES);

  public static final SExceptionInfo LOCAL_MPI_INTEGRATION_INSERT_INFO = new SExceptionInfo(
      STLLevel.ERROR,
      "Inserting The Patient in the local PIX failed",
      ExceptionPrefix.ZPISync,
      "LOCAL-MPI-INTEGRATION-INSERT",
      ClientServerFault.CLIENT,
      ExternalReturnable.YES,
      ProtocolSpecificError.YES);

  // Unlike the update and insert codes, this code ends in "-INFO", so anything matching on it
  // needs the full string.
  public static final SExceptionInfo LOCAL_MPI_INTEGRATION_FEED_PDQ_INFO = new SExceptionInfo(
      STLLevel.ERROR,
      "The PDQ Query to the Local PIX failed.",
      ExceptionPrefix.ZPISync,
      "LOCAL-MPI-INTEGRATION-FEED-PDQ-INFO",
      ClientServerFault.CLIENT,
      ExternalReturnable.YES,
      ProtocolSpecificError.YES);

  // Covers input that fails HL7V3 schema validation; like every entry here, it counts as a client
  // fault.
  public static final SExceptionInfo MPI_XML_VALIDATION_INFO = new SExceptionInfo(
      STLLevel.ERROR,
      "The provided message is not compliant with the HL7V3 schema",
      ExceptionPrefix.ZPISync,
      "MPI-XML-VALIDATION",
      ClientServerFault.CLIENT,
      ExternalReturnable.YES,
      ProtocolSpecificError.YES);

  // Has exactly the same message text as MPI_INTEGRATION_PDQ_QUERY_INFO, so a log that shows only
  // the text cannot tell the two apart; only the code can.
  public static final SExceptionInfo MPI_INTEGRATION_FEED_PDQ_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "The PDQ Query to the MPI failed.",
		      ExceptionPrefix.ZPISync,
		      "MPI-INTEGRATION-FEED-PDQ-INFO",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // The KBS and XDS forward entries use the MPI- code prefix even though they describe forwarding,
  // so a filter on "MPI-" also catches them.
  public static final SExceptionInfo KBS_FORWARD_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Sending Message to the KBS failed",
		      ExceptionPrefix.ZPISync,
		      "MPI-KBS-FORWARD",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo XDS_FORWARD_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Sending Message to the XDS failed",
		      ExceptionPrefix.ZPISync,
		      "MPI-XDS-FORWARD",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo GENERIC_DELETE_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Deleting the CPID from the MPI failed",
		      ExceptionPrefix.ZPISync,
		      "MPI-DELETE",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // A failed connection to the MPI is still flagged as a client fault, the same as input errors.
  public static final SExceptionInfo MPI_CONNECTION_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Connection to the MPI failed",
		      ExceptionPrefix.ZPISync,
		      "MPI-CONNECTION",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // Same text as MPI_INTEGRATION_FEED_PDQ_INFO; the codes differ only by FEED-PDQ versus
  // PDQ-QUERY.
  public static final SExceptionInfo MPI_INTEGRATION_PDQ_QUERY_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "The PDQ Query to the MPI failed.",
		      ExceptionPrefix.ZPISync,
		      "MPI-INTEGRATION-PDQ-QUERY-INFO",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo MPI_INTEGRATION_PIX_QUERY_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "The PIX Query to the MPI failed.",
		      ExceptionPrefix.ZPISync,
		      "MPI-INTEGRATION-PIX-QUERY-INFO",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo MPI_INTEGRATION_PIX_FEED_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "The PIX FEED to the MPI failed.",
		      ExceptionPrefix.ZPISync,
		      "MPI-INTEGRATION-PIX-FEED-INFO",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // From here on the codes use underscores instead of hyphens and match the constant name without
  // its _INFO suffix.
  public static final SExceptionInfo MPI_PUN_MSG_ID_MISSING_REQUIRED_ATTRIBUTE_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Message ID Missing Required Attribute",
		      ExceptionPrefix.ZPISync,
		      "MPI_PUN_MSG_ID_MISSING_REQUIRED_ATTRIBUTE",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo MPI_PUN_MISSING_PATIENT_ID_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Missing Patient Identifier",
		      ExceptionPrefix.ZPISync,
		      "MPI_PUN_MISSING_PATIENT_ID",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // This code has no PUN segment, unlike the entries just before and after it.
  public static final SExceptionInfo MPI_QUEUE_MESSAGE_FAILED_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Queuing Message Failed",
		      ExceptionPrefix.ZPISync,
		      "MPI_QUEUE_MESSAGE_FAILED",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo MPI_PUN_ENABLING_QUEUE_ENTRIES_FAILED_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Enabling Queue Entries Failed",
		      ExceptionPrefix.ZPISync,
		      "MPI_PUN_ENABLING_QUEUE_ENTRIES_FAILED",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  public static final SExceptionInfo MPI_PUN_PROCESSING_FAILED_INFO = new SExceptionInfo(
		      STLLevel.ERROR,
		      "Notification Processing Failed",
		      ExceptionPrefix.ZPISync,
		      "MPI_PUN_PROCESSING_FAILED",
		      ClientServerFault.CLIENT,
		      ExternalReturnable.YES,
		      ProtocolSpecificError.YES);

  // The parameter order differs from the superclass: fault and returnable come first, then level,
  // text and code. The prefix is always ZPISync and cannot be passed in.
  private SExceptionInfoLocalMPISync(
      ClientServerFault clientServer,
      ExternalReturnable externReturnable,
      STLLevel level,
      String text,
      String code) {
    // Calls the six-argument superclass constructor, which takes no ProtocolSpecificError
    // argument, whereas every constant above passes ProtocolSpecificError.YES to the
    // seven-argument constructor.
    super(level, text, ExceptionPrefix.ZPISync, code, clientServer, externReturnable);
  }

  /**
   * Empty method; calling it makes sure the class and its static fields are initialized.
   */
  public static void init() {
    // nothing to do, loading the class creates the static instances
  }
}

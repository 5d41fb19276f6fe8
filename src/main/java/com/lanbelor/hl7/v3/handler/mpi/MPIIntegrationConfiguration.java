/*
 * Collects the string names under which MPI integration settings are looked up, as protected
 * constants for subclasses; the class is abstract and holds no state or behaviour of its own.
 */
package com.lanbelor.hl7.v3.handler.mpi;

/**
 * Configuration keys for the MPI integration use cases.
 */
public abstract class MPIIntegrationConfiguration
{
  // -------------------------------------------------------------------------
  // Protected Constants
  // -------------------------------------------------------------------------

  protected static final String CFG_KEY_MPI_PDQ_SUPPLIER_CLIENT = "mpiPdqClient";
  /**
   * Each literal is used exactly as written, including case, so renaming one changes which
   * configuration entry is read.
   */
  protected static final String CFG_KEY_MPI_PIX_MANAGER_CLIENT = "mpiPixClient";
  protected static final String CFG_KEY_LOCAL_PDQ_SUPPLIER_CLIENT = "localPdqClient";
  protected static final String CFG_KEY_LOCAL_PIX_MANAGER_CLIENT = "localPixClient";

  /**
   * Keys for the XDS and KBS service clients, alongside the PDQ and PIX client keys above.
   */
  protected static final String CFG_KEY_XDS_SERVICE_CLIENT = "xdsServiceClient";
  protected static final String CFG_KEY_KBS_SERVICE_CLIENT = "kbsServiceClient";

  protected static final String CFG_KEY_FQ_THREAD_GROUP = "fqThreadGroup";

  /**
   * Three separate match algorithm keys let the MPI feed, the local PDQ supplier and the default
   * case be configured apart.
   */
  protected static final String CFG_KEY_FEED_MPI_MATCH_ALGORITHM = "feedMPIMatchAlgorithm";
  protected static final String CFG_KEY_LOCAL_PDQ_SUPPLIER_MATCH_ALGORITHM = "localPdqMatchAlgorithm";
  protected static final String CFG_KEY_DEFAULT_MPI_MATCH_ALGORITHM = "defaultMPIMatchAlgorithm";

  protected static final String CFG_KEY_NO_LOCAL_QUERY_FORWARD = "noLocalQueryForward";
  protected static final String CFG_KEY_SSN_VALIDATION_ENABLED = "ssnValidationEnabled";
  protected static final String CFG_KEY_OUTGOING_MPI_XML_VALIDATION_ENABLED = "outgoingMPIXMLValidationEnabled";
  protected static final String CFG_KEY_ATTACH_SAML_ASSERTION_ENABLED = "attachSamlAssertionEnabled";
  protected static final String CFG_KEY_QUERY_ADAPTATION_ENABLED = "queryAdaptationEnabled";

  protected static final String CFG_KEY_ORGANIZATION_NAME = "organizationName";
  protected static final String CFG_KEY_REGIONAL_DOMAIN = "regionalDomain";
  protected static final String CFG_KEY_COMMUNITY_DOMAIN = "communityDomain";
  /**
   * SSNDomain begins with capitals, unlike the camel-case keys around it, and must be spelled that
   * way in configuration.
   */
  protected static final String CFG_KEY_SSN_DOMAIN = "SSNDomain";
  protected static final String CFG_KEY_DOMAIN_OF_INTEREST = "domainOfInterest";
  protected static final String CFG_KEY_NOTIFICATION_DOMAINS = "notificationDomains";
  protected static final String CFG_KEY_SOURCE_DOMAINS = "sourceDomains";

  protected static final String CFG_KEY_GLOBAL_PATIENT_DOMAIN = "globalPatientDomain";
  protected static final String CFG_KEY_MPI_DOMAIN = "mpiDomain";
  /**
   * The literal keeps its lower-case first letter followed by capitals, exactly as written.
   */
  protected static final String CFG_KEY_BPKGH_DOMAIN = "bPKGHDomain";

  protected static final String CFG_KEY_MERGE_KNOWN_PATIENT_ID = "mergeKnownPatientId";
  protected static final String CFG_KEY_MERGE_MESSAGE_FOR_DELETE = "mergeMessageForDelete";

  protected static final String CFG_KEY_HASH_CPID = "hashCPID";
  protected static final String CFG_KEY_ENCRYPT_CPID = "encryptCPID";
  /**
   * Names the setting that holds the CPID encryption key, not the key value itself.
   */
  protected static final String CFG_KEY_CPID_ENCRYPTION_KEY = "CPIDEncryptionKey";

  protected static final String CFG_KEY_REVIEW_SERVICE_ENDPOINT = "reviewServiceEndpoint";
  protected static final String CFG_KEY_USE_CASE_STATE_MAPPING = "useCaseStateMapping";
  protected static final String CFG_KEY_GENDER_MAPPING = "genderMapping";
}

/*
 * Enforces patient-level access on HL7 v3 transactions from values in the caller's SAML assertion.
 * classLoaded reads the resolvers, the admin rules and the domain lists from configuration.
 * preExecute runs in the request phase and resolves either a patient identifier or, for a caller
 * with no patient identifier, admin status and a source domain. It rejects callers that end up
 * with neither and caches both values in the transaction. For feed actions it also checks the
 * request's patient identifiers against those values. postExecute reads the cached values back
 * and, on a successful query response, replaces the response with a domain-filtered copy, so
 * preExecute must have run on the same transaction first.
 */
package com.lanbelor.hl7.v3.handler.enforcement;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7.v3.handler.HL7RqRspHandler;
import com.lanbelor.hl7v3.datatype.comparator.ComparisonEntry;
import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.filter.PDQResponseFilter;
import com.lanbelor.hl7v3.filter.PIXResponseFilter;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MessageMarshaller;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.security.cfg.resolver.SAMLAssertionValue;
import com.lanbelor.susi.security.cfg.resolver.SAMLResolverRq;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class HL7V3Enforcement extends HL7RqRspHandler {

    /**
     * Feed actions are authorised in the request phase against the patient carried in the request.
     */
    private static final HashSet<HL7V3Action> FEED_ACTIONS = new HashSet<>(
            Arrays.asList(
                    HL7V3Action.PATIENT_INSERT,
                    HL7V3Action.PATIENT_UPDATE,
                    HL7V3Action.PATIENT_DELETE,
                    HL7V3Action.PATIENT_MERGE)
    );
    /**
     * The keys carry the class name so that entries in the transaction's cachedObjects do not
     * clash with other handlers' entries.
     */
    private final static String PATIENT_ID_KEY = HL7V3Enforcement.class.getName() + "_PATIENT_ID";
    private final static String SOURCE_DOMAIN_KEY = HL7V3Enforcement.class.getName() + "_SOURCE_DOMAIN";

    private SAMLAssertionValue patientIdResolver = null;
    private SAMLAssertionValue roleResolver = null;
    private SAMLAssertionValue purposeOfUseResolver = null;
    private SAMLAssertionValue sourceDomainResolver = null;
    /**
     * adminAttributes and adminFilters stay null when their resources are absent, and classLoaded
     * requires at least one of them to be non-empty.
     */
    private List<AdminAttributes> adminAttributes = null;
    private List<SusiInstanceFilter> adminFilters = null;
    /**
     * keepDomains defaults to a single "*" entry; readOnlyDomains stays null when not configured
     * and is passed to the response filters as is.
     */
    private List<String> keepDomains = null;
    private List<String> readOnlyDomains = null;

    private SAMLResolverRq samlResolverRq = null;

    @Override
    public void classLoaded() throws CodeSystemException {
        super.classLoaded();
        // Both assertion-acceptance switches default to false when the attributes are absent.
        this.samlResolverRq = new SAMLResolverRq(handler().getAttrValBool("allowInputAssertionReceivedFromSTS", false), handler().getAttrValBool("allowUnvalidatedAssertions", false), null, null);

        // preExecute checks this resolver for null and then skips patient-identifier resolution
        // entirely.
        this.patientIdResolver = (SAMLAssertionValue) handler().getCP("patientIdResolver");

        this.sourceDomainResolver = (SAMLAssertionValue) handler().getCP("sourceDomainResolver");

        SusiResource adminAttributesResource = handler().filter().resource("adminAttributes", false);
        if (adminAttributesResource != null) {
            // The role and purpose-of-use resolvers are looked up only when adminAttributes is
            // configured, which is the only case where preExecute uses them.
            this.roleResolver = (SAMLAssertionValue) handler().getCP("roleResolver");
            this.purposeOfUseResolver = (SAMLAssertionValue) handler().getCP("purposeOfUseResolver");

            adminAttributes = new ArrayList<>();
            for (CodeObject codeObject : adminAttributesResource.getChilds()) {
                String role = codeObject.getAttrVal("role");
                String purposeOfUse = codeObject.getAttrVal("purposeOfUse");

                // An entry may omit one of role or purpose of use, but not both.
                if (role == null && purposeOfUse == null) {
                    throw new CodeSystemException(codeObject.getKey() + " contains no role and purpose.");
                }

                adminAttributes.add(new AdminAttributes(role, purposeOfUse));
            }
        }

        SusiResource adminFiltersResource = handler().filter().resource("adminFilters", false);
        if (adminFiltersResource != null) {
            // Children that are not SusiInstanceFilter are dropped without error, so this list can
            // be empty.
            adminFilters = adminFiltersResource.getChilds().stream()
                    .filter(SusiInstanceFilter.class::isInstance)
                    .map(SusiInstanceFilter.class::cast)
                    .collect(Collectors.toList());
        }

        // Loading fails if both admin mechanisms are empty; for example, an adminFilters resource
        // whose children include no filter, with no adminAttributes, gives an empty list and fails
        // here.
        if ((adminAttributes == null || adminAttributes.size() == 0) && (adminFilters == null || adminFilters.size() == 0)) {
            throw new CodeSystemException("No adminAttributes or adminFilters Configuration Provided!");
        }

        Domains keepDomainsResource = (Domains) handler().filter().resource("keepDomains", false);
        if (keepDomainsResource != null) {
            try {
                keepDomains = keepDomainsResource.list().stream()
                        .map(Domain::domain).collect(Collectors.toList());
            } catch (Exception e) {
                throw new CodeSystemException("Could NOT Keep Domains", e);
            }
        } else {
            keepDomains = Arrays.asList("*");
        }

        Domains readOnlyDomainsResource = (Domains) handler().filter().resource("readOnlyDomains", false);
        if (readOnlyDomainsResource != null) {
            try {
                readOnlyDomains = readOnlyDomainsResource.list().stream()
                        .map(Domain::domain).collect(Collectors.toList());
            } catch (Exception e) {
                throw new CodeSystemException("Could NOT ReadOnly Domains", e);
            }
        }
    }

    @Override
    public void preExecute(SusiSoapTransactionInstance trans) throws SException {
        super.preExecute(trans);

        try {
            II patientID = null;
            if (this.patientIdResolver != null) {
                trans.stl().info(CommandUtils.currentTime() + ": Resolving the PatientID");

                // A null result means the assertion carries no patient identifier, and the caller
                // is then evaluated on the admin path.
                String patientIdCX = this.patientIdResolver.resolveValue(trans.data(), samlResolverRq, trans.stl());
                if (patientIdCX != null) {
                    trans.stl().info(CommandUtils.currentTime() + ": Resolved PatientID: " + patientIdCX);

                    patientID = new Hl7IIUtil().toII(new PatIdImpl(patientIdCX));
                    // A value that is present but does not convert to an identifier is denied
                    // outright rather than falling through to the admin checks.
                    if (patientID == null) {
                        throw new SException(SExceptionInfoHl7V3Server.AuthorizationDenied, "No Valid PatientId Provided", handler().buildCfgHierarchyInfo());
                    }
                }
            }

            boolean isAdmin = false;
            String sourceDomain = null;
            // Admin rights are evaluated only without a patient identifier, so a caller with one
            // never gets a source domain.
            if (patientID == null) {
                trans.stl().info(CommandUtils.currentTime() + ": No PatientID Provided");
                if (adminAttributes != null && !adminAttributes.isEmpty()) {

                    trans.stl().info(CommandUtils.currentTime() + ": Parsing User Attributes");

                    trans.stl().info(CommandUtils.currentTime() + ": Resolving User Role");
                    String assertionRole = this.roleResolver.resolveValue(trans.data(), samlResolverRq, trans.stl());
                    trans.stl().info(CommandUtils.currentTime() + ": Resolved User Role: " + assertionRole);

                    trans.stl().info(CommandUtils.currentTime() + ": Resolving Purpose Of Use");
                    String assertionPurposeOfUse = this.purposeOfUseResolver.resolveValue(trans.data(), samlResolverRq, trans.stl());
                    trans.stl().info(CommandUtils.currentTime() + ": Resolved Purpose Of Use: " + assertionPurposeOfUse);

                    trans.stl().info(CommandUtils.currentTime() + ": Computing User Rights");
                    // allMatch: the user is admin only if every configured entry accepts the role
                    // and purpose of use. An empty list is skipped above, as allMatch would grant it.
                    isAdmin = adminAttributes.stream().allMatch(x -> x.isAdmin(assertionRole, assertionPurposeOfUse));
                    trans.stl().info(CommandUtils.currentTime() + ": User has " + (isAdmin ? "" : "NO ") + "Admin Rights");
                }

                // Filters can only grant admin rights, never revoke them: the first filter that
                // accepts the transaction sets isAdmin even if the attribute check failed.
                if (adminFilters != null) {
                    trans.stl().info(CommandUtils.currentTime() + ": Parsing Admin Filters");

                    trans.stl().info(CommandUtils.currentTime() + ": Computing User Rights");
                    for (SusiInstanceFilter filter : adminFilters) {
                        if (filter.filter(trans.data(), null, trans.stl())) {
                            isAdmin = true;
                            break;
                        }
                    }

                    trans.stl().info(CommandUtils.currentTime() + ": User has " + (isAdmin ? "" : "NO ") + "Admin Rights");
                }

                // An admin without a configured source-domain resolver gets "*", which
                // isAuthorized treats as any domain. If the resolver returns null, sourceDomain
                // stays null and the request is denied below.
                if (isAdmin) {
                    if (this.sourceDomainResolver != null) {
                        trans.stl().info(CommandUtils.currentTime() + ": Resolving User Source Domain");
                        sourceDomain = this.sourceDomainResolver.resolveValue(trans.data(), samlResolverRq, trans.stl());
                        trans.stl().info(CommandUtils.currentTime() + ": Resolved User Source Domain: " + sourceDomain);
                    } else {
                        sourceDomain = "*";
                    }
                }
            }

            if (patientID == null && sourceDomain == null) {
                throw new SException(SExceptionInfoHl7V3Server.AuthorizationDenied, "User Not Authorized", handler().buildCfgHierarchyInfo());
            }

            // Both values are cached for postExecute; for a given caller at most one of them is
            // set, so the other is read back as null.
            if (patientID != null) {
                trans.data().cachedObjects().put(PATIENT_ID_KEY, patientID);
            }

            if (sourceDomain != null) {
                trans.data().cachedObjects().put(SOURCE_DOMAIN_KEY, sourceDomain);
            }

            HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
            // Feed actions must pass isAuthorized, the three query actions are filtered later in
            // postExecute, and any other action is rejected.
            if (FEED_ACTIONS.contains(action)) {
                if (!isAuthorized(trans, patientID, sourceDomain)) {
                    throw new SException(SExceptionInfoHl7V3Server.AuthorizationDenied, "User Not Authorized", handler().buildCfgHierarchyInfo());
                }

                trans.stl().info(CommandUtils.currentTime() + ": User is Authorized; passing-through the Request");
            } else if (action.equals(HL7V3Action.PIX_QUERY) || action.equals(HL7V3Action.PDQ_QUERY) || action.equals(HL7V3Action.XCPD_QUERY)) {
                trans.stl().info(CommandUtils.currentTime() + ": Query Transaction, nothing to do in Request Phase.");
            } else {
                throw new SException(SExceptionInfoHl7V3Server.NotSupportedOrActivated, "Transaction Not Supported", handler().buildCfgHierarchyInfo());
            }
        } catch (Exception e) {
            // SExceptions such as AuthorizationDenied are rethrown unchanged so they keep their
            // specific info; other exceptions are wrapped as processing failures.
            if (e instanceof SException) {
                throw (SException) e;
            }

            throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, e.getMessage(), handler().buildCfgHierarchyInfo(), e);
        }
    }

    @Override
    public HandlerTerminationCondition postExecute(SusiSoapTransactionInstance trans) throws SException {

        try {
            // A body that is not a ResponseMessage raises a ClassCastException, which is reported
            // below as "Access Not Authorized".
            ResponseMessage rsp = (ResponseMessage) MessageUnmarshaller.unmarshall(trans.data().soapRspBodyRootElem());
            if (AcknowledgementExtractor.isSuccess(rsp)) {
                II patientID = (II) trans.data().cachedObjects().get(PATIENT_ID_KEY);
                String sourceDomain = (String) trans.data().cachedObjects().get(SOURCE_DOMAIN_KEY);

                HL7V3Action action = HL7V3Action.forName(trans.data().soapAction().rqAction());
                // Responses to feed actions and unsuccessful acknowledgements are passed through
                // unchanged.
                if ((action.equals(HL7V3Action.PIX_QUERY) || action.equals(HL7V3Action.PDQ_QUERY) || action.equals(HL7V3Action.XCPD_QUERY))
                        && AcknowledgementExtractor.isSuccess(rsp)) {

                    ResponseMessage finalRsp = null;
                    if (action.equals(HL7V3Action.PIX_QUERY)) {
                        // For a patient-identifier caller, sourceDomain is null, so the filter
                        // receives a one-element list holding null; for an admin, patientID is
                        // null.
                        finalRsp = new PIXResponseFilter(Arrays.asList(sourceDomain), readOnlyDomains, keepDomains, patientID)
                                .filter((PRPAIN201310UV02) rsp);
                    } else {
                        // PDQ and XCPD responses share the PRPAIN201306UV02 filter; only PIX uses
                        // the PRPAIN201310UV02 one.
                        finalRsp = new PDQResponseFilter(Arrays.asList(sourceDomain), readOnlyDomains, keepDomains, patientID)
                                .filter((PRPAIN201306UV02) rsp);
                    }

                    trans.data().createSetSoapRsp(MessageMarshaller.toDocument(finalRsp).getDocumentElement(), trans.stl());
                }
            }
        } catch (Exception e) {
            if (e instanceof SException) {
                throw (SException) e;
            }

            // Non-SException failures all get the same fixed message, with the cause attached.
            throw new SException(SExceptionInfoHl7V3Server.V3ProcessingFailed, "Access Not Authorized", handler().buildCfgHierarchyInfo(), e);
        }

        return HandlerTerminationCondition.CONTINUE;
    }

    /**
     * Returns false when the request's patient has no grouped identifier list. A caller with a
     * patient identifier passes if any request identifier matches it on extension and root. An
     * admin passes with "*" or when some identifier's root equals the source domain; for example,
     * sourceDomain "1.2.3" with roots "1.2.3" and "4.5" passes.
     */
    private boolean isAuthorized(SusiSoapTransactionInstance trans, II patientID, String sourceDomain) throws Exception {
        boolean ret = false;

        trans.stl().info(CommandUtils.currentTime() + ": Parsing the Incoming Feed Message");

        Message feed = MessageUnmarshaller.unmarshall(trans.data().soapRqBodyRootElem());

        trans.stl().info(CommandUtils.currentTime() + ": Parsing the Incoming Patient");
        Patient patient = PatientExtractor.extractPatient(feed);

        trans.stl().info(CommandUtils.currentTime() + ": Extracting Patient Identifiers");
        List<II> ids = PatientExtractor.extractGroupedIDs(patient);

        if (ids != null) {
            trans.stl().info(CommandUtils.currentTime() + ": " + ids.size() + " Patient Identifiers Found");

            if (patientID != null) {
                // The identifier is logged in a CX-like extension^^^&root&ISO form.
                trans.stl().info(CommandUtils.currentTime() + ": Filtering Patient Id: " + patientID.getExtension() + "^^^&" + patientID.getRoot() + "&ISO");
                ret = ids.stream().anyMatch(x -> equals(patientID, x));
            } else if (sourceDomain != null) {
                trans.stl().info(CommandUtils.currentTime() + ": Admin Role, Filtering on source Domain");
                ret = sourceDomain.equals("*") || ids.stream().anyMatch(x -> x != null && x.getRoot() != null && x.getRoot().equals(sourceDomain));
            }

            trans.stl().info(CommandUtils.currentTime() + ": " + (ret ? "A" : "NO") + " Matching Patient Id Found");
        }

        return ret;
    }

    /**
     * Two identifiers are equal when both extension and root match under Objects.equals, so two
     * null extensions count as equal; no other identifier fields are compared.
     */
    public static boolean equals(II obj1, II obj2) {
        return DataTypeComparator.equals(obj1, obj2, Arrays.asList(
                new ComparisonEntry(id -> ((II) id).getExtension(), Objects::equals),
                new ComparisonEntry(id -> ((II) id).getRoot(), Objects::equals)));
    }

}

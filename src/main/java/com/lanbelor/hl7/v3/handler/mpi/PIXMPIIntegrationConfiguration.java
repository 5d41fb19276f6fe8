/*
 * Builds, once and in its constructor, the settings that a SusiHandler holds for patient identity
 * integration: PDQ and PIX client resources, identifier domains, boolean switches, key/value
 * mappings and an FQConfiguration with a data source and value resolvers. Everything is read up
 * front and then only exposed through getters. The constructor's order matters: the domain fields
 * and source domains must be set before createDomainTypeMapping reads them through the getters,
 * and mergeMessageForDelete must be read before the merge patient ID lookup that uses it. Any
 * Throwable raised while loading is wrapped in a CodeSystemException, so no instance is returned
 * from a failed load.
 */
package com.lanbelor.hl7.v3.handler.mpi;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.resource.domain.DomainLink;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.hl7.client.Hl7IIUtil;
import com.lanbelor.susi.hl7.client.IIResource;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLType;
import com.tmed.dto.susi.DtoDSService;

import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class PIXMPIIntegrationConfiguration {
	private PdqV3ClientResource mpiPdqClient;
	private PdqV3ClientResource localPdqClient;
	private PixV3ClientResource mpiPixClient;
	private PixV3ClientResource localPixClient;
	private PixV3ClientResource xdsServiceClient;
	private PixV3ClientResource kbsServiceClient;

	private Domain communityDomain;
	private Domain regionalDomain;
	private Domain SSNDomain;
	private Domain domainOfInterest;
	private Domain globalPatientDomain;
	private Domain mpiDomain;
	private Domain bPKGHDomain;
	
	private List<Domain> sourceDomains;
	private II mergeKnownPatientId;
	private String pdsMatchAlgorithm;
	private String localPdsMatchAlgorithm;
	private String organizationName;
	/**
	 * These boolean defaults stay in force whenever the matching configuration key is absent.
	 */
	private boolean ssnValidationEnabled=false;
	private boolean outgoingMPIXmlValidationEnabled=false;
	private boolean mergeMessageForDelete=true;
	private boolean hashCPid = false;
	private boolean encryptCPid = false;
	/**
	 * Stays null unless encryptCPID is true, because the key is only read in that case.
	 */
	private String encryptionKey = null;

	/**
	 * Maps a domain string to a short type code such as "REG" or "PI"; filled by
	 * createDomainTypeMapping.
	 */
	private Hashtable<String, String> domainTypeMapping = null;
	/**
	 * Created eagerly, so the getter returns an empty table rather than null when
	 * useCaseStateMapping is not configured.
	 */
	private Hashtable<String, Byte> useCaseStateMapping = new Hashtable<String, Byte>(); 

	private URL reviewServiceEndpoint = null; 
	
	private FQConfiguration fqConfiguration = null;

	/**
	 * Unlike useCaseStateMapping, this stays null when genderMapping is not configured.
	 */
	private Map<String, String> genderMapping = null;
	
	public PIXMPIIntegrationConfiguration(SusiHandler handler) throws CodeSystemException {
		try {
			mpiPdqClient = (PdqV3ClientResource) handler.filter().resource("mpiPdqClient");
			localPdqClient = (PdqV3ClientResource) handler.filter().resource("localPdqClient");
			mpiPixClient = (PixV3ClientResource) handler.filter().resource("mpiPixClient");
			localPixClient = (PixV3ClientResource) handler.filter().resource("localPixClient");
			xdsServiceClient = (PixV3ClientResource) handler.filter().resource("xdsServiceClient");
			kbsServiceClient = (PixV3ClientResource) handler.filter().resource("kbsServiceClient");
			
			reviewServiceEndpoint = handler.filter().wsEndoint("reviewServiceEndpoint").URL();  
			
			// These four use the two-argument overload, which passes errorIfNull as true; the
			// three after them pass false and may be left null.
			communityDomain = getDomain(handler,"communityDomain");
			regionalDomain = getDomain(handler,"regionalDomain");
			SSNDomain = getDomain(handler,"SSNDomain");
			domainOfInterest = getDomain(handler,"domainOfInterest");
			globalPatientDomain = getDomain(handler,"globalPatientDomain", false);
			mpiDomain = getDomain(handler,"mpiDomain", false);
			bPKGHDomain = getDomain(handler,"bPKGHDomain", false);
			
			sourceDomains = handler.filter().domainsNN("sourceDomains").list();
			// Must run after every domain field and sourceDomains are assigned, since the mapping
			// is built from their current values.
			domainTypeMapping = createDomainTypeMapping();
			
			if (handler.ciExists("feedMPIMatchAlgorithm"))
				pdsMatchAlgorithm = handler.getCI("feedMPIMatchAlgorithm").getValue();
			if (handler.ciExists("localPdqMatchAlgorithm"))
				localPdsMatchAlgorithm = handler.getCI("localPdqMatchAlgorithm").getValue();

			if (handler.ciExists("organizationName")) {
				organizationName = handler.getCI("organizationName").getValue();
			}

			if (handler.ciExists("encryptCPID"))
				encryptCPid = Boolean.parseBoolean(handler.getCI("encryptCPID").getValue());
			// Checked after the encryptCPID flag is parsed, so the encryption key is fetched only
			// when encryption is on.
			if (encryptCPid)
				encryptionKey = handler.getCI("CPIDEncryptionKey").getValue();
			
			if (handler.ciExists("hashCPID"))
				hashCPid = Boolean.parseBoolean(handler.getCI("hashCPID").getValue());
			
			if (handler.ciExists("outgoingMPIXMLValidationEnabled"))
				outgoingMPIXmlValidationEnabled = Boolean.parseBoolean(handler.getCI("outgoingMPIXMLValidationEnabled").getValue());
			
			if (handler.ciExists("ssnValidationEnabled"))
				ssnValidationEnabled = Boolean.parseBoolean(handler.getCI("ssnValidationEnabled").getValue());
			
			if (handler.ciExists("useCaseStateMapping"))	{
				CodeObject stateMapping = handler.getCI("useCaseStateMapping");
				
				// Only children that are CodeObjects are kept, and a later child with the same key
				// replaces an earlier one.
				for (Object co : stateMapping.getChildCOBs()) {
					if (co instanceof CodeObject) {
						// Byte.valueOf accepts only whole numbers from -128 to 127, so a value
						// such as "300" or "abc" throws NumberFormatException, which the outer
						// catch wraps.
						this.useCaseStateMapping.put(((CodeObject) co).getKey(), Byte.valueOf(((CodeObject) co).getValue()));
					}
				}
			}
			// Must be read before the lookup below, because the flag is passed as its second
			// argument.
			if (handler.ciExists("mergeMessageForDelete"))
				mergeMessageForDelete = Boolean.parseBoolean(handler.getCI("mergeMessageForDelete").getValue());
			
			//Copy Merge Known Patient ID;
			IIResource mergeResourceID = (IIResource) handler.filter().resource("mergeKnownPatientId", mergeMessageForDelete);
			// A missing resource leaves mergeKnownPatientId null.
			if (mergeResourceID != null)
				mergeKnownPatientId = new Hl7IIUtil().toII(mergeResourceID); 
			
			fqConfiguration = new FQConfiguration();
			
			// True is passed as the second argument alongside the attribute name.
			fqConfiguration.setUseTransaction(handler.getAttrValBool("useTransaction", true));
			
			//---DataSource--
			DtoDSService FQDataSource = (DtoDSService) handler.filter().resolveHierarchicalNN(new String[]{"DtoDatasourceFQ","DtoDatasource"});
			// The service is started here only when it is present and not already running, so a
			// data source that has already started is left alone.
			if (FQDataSource != null && !FQDataSource.started()) {
				STL stl = new SLog(STLType.Backend, STLDevice.SGW, STLActor.PixManagerV3, new STLActorInstance("MPIIntegrationService"), STLAction.Action_StartService);
				try {
					FQDataSource.serviceStart(stl);
				} finally {
					// Committing in finally writes the log entry even when serviceStart throws;
					// the exception then reaches the outer catch.
					stl.commitCatched();
				}
			}
			fqConfiguration.setDataSource(FQDataSource);
			
			//--GenericValueResolver--
			fqConfiguration.setDtoValueResolver(
					new IteratorCOBImpl<ValueResolverBase>(
							ValueResolverBase.class,
							handler.getCINotNull("valueResolverDTO").getChilds()
							).getList());
			fqConfiguration.setDtoPropsValueResolver(
					new IteratorCOBImpl<ValueResolverBase>(
							ValueResolverBase.class,
							handler.getCINotNull("valueResolverDTOProps").getChilds()
							).getList());

			//--Gender Mapping--
			if (handler.ciExists("genderMapping")) {
				CodeObject genderMappingItem = handler.getCI("genderMapping");
				// The map is created only inside this branch, so callers of getGenderMapping must
				// handle null.
				genderMapping = new HashMap<String, String>();
				
				for (Object co : genderMappingItem.getChildCOBs()){
					if (co instanceof CodeObject){
						genderMapping.put(((CodeObject) co).getKey(), ((CodeObject) co).getValue());
					}
				}
			}
		
		} catch (Throwable e) {
			throw new CodeSystemException("Unable to load Handler "+getClass().getName()+" Configuration!", e);
		}
	}

	public PdqV3ClientResource getMpiPdqClient() {
		return mpiPdqClient;
	}

	public PdqV3ClientResource getLocalPdqClient() {
		return localPdqClient;
	}

	public PixV3ClientResource getMpiPixClient() {
		return mpiPixClient;
	}

	public PixV3ClientResource getLocalPixClient() {
		return localPixClient;
	}

	public PixV3ClientResource getXdsServiceClient() {
		return xdsServiceClient;
	}
	
	public PixV3ClientResource getKbsServiceClient() {
		return kbsServiceClient;
	}

	public Domain getCommunityDomain() {
		return communityDomain;
	}

	public Domain getRegionalDomain() {
		return regionalDomain;
	}

	public Domain getSSNDomain() {
		return SSNDomain;
	}

	public Domain getDomainOfInterest() {
		return domainOfInterest;
	}

	public Domain getGlobalPatientDomain() {
		return globalPatientDomain;
	}

	public Domain getMpiDomain() {
		return mpiDomain;
	}
	
	public Domain getBPKGHDomain(){
		return bPKGHDomain;
	}

	public List<Domain> getSourceDomains() {
		return sourceDomains;
	}

	public II getMergeKnownPatientId() {
		return mergeKnownPatientId;
	}
	
	public String getPdsMatchAlgorithm() {
		return pdsMatchAlgorithm;
	}

	public String getLocalPdsMatchAlgorithm() {
		return localPdsMatchAlgorithm;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public boolean isSsnValidationEnabled() {
		return ssnValidationEnabled;
	}

	public boolean isOutgoingMPIXmlValidationEnabled() {
		return outgoingMPIXmlValidationEnabled;
	}

	public boolean isMergeMessageForDelete() {
		return mergeMessageForDelete;
	}

	public boolean isHashCPid() {
		return hashCPid;
	}
	
	
	public boolean isEncryptCPid() {
		return encryptCPid;
	}

	public String getEncryptionKey() {
		return encryptionKey;
	}
	
	public URL getReviewServiceEndpoint() {
		return reviewServiceEndpoint;
	}
	
	public FQConfiguration getFQConfiguration(){
		return fqConfiguration;
	}
	
	public Hashtable<String, String> getDomainTypeMapping(){
		return domainTypeMapping;
	}
	
	/**
	 * Returns the table the object holds, not a copy, so changes made by a caller are seen by
	 * every other user of this configuration.
	 */
	public Hashtable<String, Byte> getUseCaseStateMapping(){
		return useCaseStateMapping;
	}

	public Map<String, String> getGenderMapping() {
		return genderMapping;
	}
	
	/**
	 * Later puts replace earlier ones for the same domain string, so the order sets precedence.
	 * For example, if a source domain has the same string as the community domain, "PI" replaces
	 * "PT", and an MPI domain equal to any earlier one ends up as "NPI". The bPKGH domain and the
	 * domain of interest get no entry.
	 */
	private Hashtable<String, String> createDomainTypeMapping() {
		Hashtable<String, String> ret = new  Hashtable<String, String>();
		
		if (getRegionalDomain() != null)
			ret.put(getRegionalDomain().domain(), "REG");
		
		if (getSSNDomain() != null)
			ret.put(getSSNDomain().domain(), "SS");
		
		if (getCommunityDomain() != null)
			ret.put(getCommunityDomain().domain(), "PT");
		
		if (getSourceDomains() != null) {
			// Every source domain gets the same code, "PI".
			getSourceDomains().forEach(x -> {
				ret.put(x.domain(), "PI");
			});
		}
		
		if (getGlobalPatientDomain() != null)
			ret.put(getGlobalPatientDomain().domain(), "NI");
		
		if (getMpiDomain() != null)
			ret.put(getMpiDomain().domain(), "NPI");
		
		
		return ret;
	}
	
	private static Domain getDomain(SusiHandler handler, String key) throws CodeSystemException{
		return getDomain(handler, key, true);
	}
	/**
	 * A Domain resource is returned as is, and a DomainLink is resolved to its target domain. A
	 * resource of any other type gives null, as does a null key, which skips the lookup entirely.
	 */
	private static Domain getDomain(SusiHandler handler, String key, boolean errorIfNull) throws CodeSystemException{
		Domain ret = null;
		
		if (key != null) {
			SusiResource resource = handler.filter().resource(key, errorIfNull);
			if (resource != null) {
				if (resource instanceof Domain) {
					ret = (Domain) resource;
				} else if (resource instanceof DomainLink) {
					ret = ((DomainLink)resource).domain();
				}
			}
		}

		return ret;
	}
}

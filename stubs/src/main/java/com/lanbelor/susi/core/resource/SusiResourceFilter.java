// Stand-in: the integration server's resource lookup for one handler (its children, then each ancestor's).
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.core.resource.domain.DomainLink;

public class SusiResourceFilter {
	private final CodeObject owner;

	public SusiResourceFilter(CodeObject owner) { this.owner = owner; }

	public <T extends SusiResource> T resource(String key) throws CodeSystemException { return resource(key, true); }

	@SuppressWarnings("unchecked")
	public <T extends SusiResource> T resource(String key, boolean errorIfNull) throws CodeSystemException {
		CodeObject found = owner.lookup(key);
		if (found == null && errorIfNull) throw new CodeSystemException("Resource '" + key + "' not found for " + owner.buildCfgHierarchyInfo());
		return (T) found;
	}

	public Domain domain(String key) throws CodeSystemException {
		SusiResource r = resource(key);
		if (r instanceof Domain) return (Domain) r;
		if (r instanceof DomainLink) return ((DomainLink) r).domain();
		throw new CodeSystemException("Resource '" + key + "' is no domain: " + r.buildCfgHierarchyInfo());
	}

	public Domains domains(String key, boolean errorIfNull) throws CodeSystemException { return (Domains) resource(key, errorIfNull); }

	public Domains domainsNN(String key) throws CodeSystemException { return domains(key, true); }

	public WsEndpoint wsEndoint(String key) throws CodeSystemException { return resource(key); }

	public SusiResource resolveHierarchicalNN(String[] keys) throws CodeSystemException {
		for (String key : keys) {
			SusiResource r = resource(key, false);
			if (r != null) return r;
		}
		throw new CodeSystemException("None of the resources " + String.join(", ", keys) + " found for " + owner.buildCfgHierarchyInfo());
	}
}

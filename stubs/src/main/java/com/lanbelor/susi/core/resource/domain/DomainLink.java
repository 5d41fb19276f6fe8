// Stand-in: reference to a domain configured elsewhere; the value names the referenced domain's key.
package com.lanbelor.susi.core.resource.domain;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResource;

public class DomainLink extends SusiResource {
	private static final long serialVersionUID = 1L;

	public Domain domain() throws CodeSystemException {
		CodeObject target = getParent().lookup(getValue());
		if (!(target instanceof Domain)) throw new CodeSystemException("Domain link " + buildCfgHierarchyInfo() + " names no domain: " + getValue());
		return (Domain) target;
	}
}

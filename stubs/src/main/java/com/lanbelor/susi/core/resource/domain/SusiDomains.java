// Stand-in: configured list of identifier domains (children: domains or domain links).
package com.lanbelor.susi.core.resource.domain;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.core.resource.SusiResource;

import java.util.ArrayList;
import java.util.List;

public class SusiDomains extends SusiResource implements Domains {
	private static final long serialVersionUID = 1L;

	public List<Domain> list() throws CodeSystemException {
		List<Domain> ret = new ArrayList<>();
		for (CodeObject c : getChilds()) {
			if (c instanceof Domain) ret.add((Domain) c);
			else if (c instanceof DomainLink) ret.add(((DomainLink) c).domain());
		}
		return ret;
	}
}

// Stand-in: list of identifier domains of the integration server's configuration.
package com.lanbelor.config.interfaces.domain;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.List;

public interface Domains {
	List<Domain> list() throws CodeSystemException;
}

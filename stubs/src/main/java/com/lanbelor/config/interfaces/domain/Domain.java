// Stand-in: identifier domain of the integration server's configuration.
package com.lanbelor.config.interfaces.domain;

public interface Domain {
	String domain();

	String getAttrVal(String name);
}

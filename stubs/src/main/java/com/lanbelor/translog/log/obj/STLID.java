// Stand-in: unique id of one message of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

import java.util.UUID;

public class STLID {
	private final String value = UUID.randomUUID().toString();

	public String value() { return value; }

	@Override
	public String toString() { return value; }
}

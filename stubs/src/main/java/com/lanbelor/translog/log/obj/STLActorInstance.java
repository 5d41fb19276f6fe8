// Stand-in: actor instance name of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public class STLActorInstance {
	private final String value;

	public STLActorInstance(String value) { this.value = value; }

	public String value() { return value; }
}

// Stand-in: action classifier of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public enum STLAction {
	Action_StartService("StartService"), Action_Transaction("Transaction");

	private final String value;

	STLAction(String value) { this.value = value; }

	public String value() { return value; }
}

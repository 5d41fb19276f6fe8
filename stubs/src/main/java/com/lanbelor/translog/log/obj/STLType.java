// Stand-in: message type of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public enum STLType {
	Backend
}

// Stand-in: log level of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public enum STLLevel {
	ERROR
}

// Stand-in: device classifier of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public enum STLDevice {
	SGW
}

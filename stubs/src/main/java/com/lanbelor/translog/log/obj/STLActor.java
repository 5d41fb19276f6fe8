// Stand-in: actor classifier of the integration server's transaction log.
package com.lanbelor.translog.log.obj;

public enum STLActor {
	PixManagerV3
}

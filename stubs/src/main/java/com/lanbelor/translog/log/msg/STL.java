// Stand-in: one message of the integration server's transaction log.
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLID;

public interface STL {
	interface ShouldLog {
		boolean debug();
	}

	void info(String msg);

	void debug(String msg);

	void trace(String msg);

	void trace(String msg, Throwable t);

	void error(String msg);

	void error(String msg, Throwable t);

	String contextID();

	STLID getID();

	STLActorInstance getActorInstance();

	STLAction getAction();

	ShouldLog shouldLog();

	void startPart(Class<?> owner, String name);

	void stopActPart();

	void addIndexIDs(Object... ids);

	void commitCatched();
}

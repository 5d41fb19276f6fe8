// Stand-in: transaction log message of the integration server; writes one line per entry to stderr
// (DEBUG and TRACE only with -Dstl.debug=true).
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLID;
import com.lanbelor.translog.log.obj.STLType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class SLog implements STL {
	private final STLType type;
	private final STLDevice device;
	private final STLActor actor;
	private final STLActorInstance actorInstance;
	private final STLAction action;
	private final STLID id = new STLID();
	private final boolean debug = Boolean.getBoolean("stl.debug");
	private final Deque<Object[]> parts = new ArrayDeque<>();
	private final List<Object> indexIds = new ArrayList<>();
	private String contextID;

	public SLog(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action) {
		this.type = type;
		this.device = device;
		this.actor = actor;
		this.actorInstance = actorInstance;
		this.action = action;
	}

	private void log(String level, String msg, Throwable t) {
		System.err.println("[STL " + level + "] " + msg + (t != null ? " | " + t : ""));
	}

	public void info(String msg) { log("INFO", msg, null); }

	public void debug(String msg) { if (debug) log("DEBUG", msg, null); }

	public void trace(String msg) { if (debug) log("TRACE", msg, null); }

	public void trace(String msg, Throwable t) { if (debug) log("TRACE", msg, t); }

	public void error(String msg) { log("ERROR", msg, null); }

	public void error(String msg, Throwable t) { log("ERROR", msg, t); }

	public String contextID() { return contextID; }

	public void setContextID(String contextID) { this.contextID = contextID; }

	public STLID getID() { return id; }

	public STLActorInstance getActorInstance() { return actorInstance; }

	public STLAction getAction() { return action; }

	public ShouldLog shouldLog() { return () -> debug; }

	public void startPart(Class<?> owner, String name) { parts.push(new Object[] { owner.getSimpleName() + "." + name, System.nanoTime() }); }

	public void stopActPart() {
		Object[] part = parts.pop();
		debug("part " + part[0] + " took " + (System.nanoTime() - (Long) part[1]) / 1000000 + " ms");
	}

	public void addIndexIDs(Object... ids) { indexIds.addAll(Arrays.asList(ids)); }

	public void commitCatched() {
		log("INFO", "commit " + type + "/" + device + "/" + actor + "/" + actorInstance.value() + "." + action.value() + " id " + id + " index ids " + indexIds, null);
	}
}

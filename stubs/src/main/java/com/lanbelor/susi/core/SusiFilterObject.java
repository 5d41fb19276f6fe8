// Stand-in: marker of the object an integration-server filter is applied to.
package com.lanbelor.susi.core;

public interface SusiFilterObject {
}

// Stand-in: read view of one configuration item of the integration server's code system.
package com.lanbelor.codesystem.access;

import java.util.List;

public interface CodeItem {
	String getKey();

	String getValue();

	List<? extends CodeItem> getChilds();
}

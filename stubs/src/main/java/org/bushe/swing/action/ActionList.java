// Stand-in for org.bushe.swing.action.ActionList (SAM action framework), which no registry
// serves: a named list of actions.
package org.bushe.swing.action;

import java.util.ArrayList;

public class ActionList extends ArrayList<Object> {
	private final String id;

	public ActionList(String id) {
		this.id = id;
	}
}

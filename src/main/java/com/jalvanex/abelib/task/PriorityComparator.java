/*
 * Orders Prioritizable items by descending priority, so higher values sort first.
 */
package com.jalvanex.abelib.task;

import java.util.Comparator;

class PriorityComparator implements Comparator<Prioritizable> {

	@Override
	public int compare(Prioritizable lhs, Prioritizable rhs) {
		return rhs.getPriority() - lhs.getPriority();
	}
}

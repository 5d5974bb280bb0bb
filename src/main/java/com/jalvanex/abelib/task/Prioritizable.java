/*
 * Exposes one integer by which implementing tasks can be ranked.
 */
package com.jalvanex.abelib.task;

/**
 * Something that can be ordered by priority, the higher first.
 */
public interface Prioritizable {

	int getPriority();
}

/*
 * Callback contract carrying either an integer or a string value.
 */
package com.jalvanex.abeauto.fragment;

public interface StatusListener {
	void onIntValue(int volume);
	void onStringValue(String string);
}

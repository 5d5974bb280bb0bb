package com.jalvanex.abeauto.fragment;

/**
 * Callback that receives a newly chosen name as a string.
 */
public interface StringListener {

	public void onNameSelected(String newName);
}

package com.jalvanex.abeauto.fragment;

/**
 * The data controller that run this fragment request this interface to
 * communicate with this fragment.
 */
public interface StartListener {
	/**
	 * Implemented by the fragment handler; StartFragment.onAttach casts the handler to this type.
	 */
	public void onStartClick();
}

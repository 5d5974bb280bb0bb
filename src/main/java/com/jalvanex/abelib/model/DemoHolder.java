/*
 * Plain holder for one int resource id, fixed at construction.
 */
package com.jalvanex.abelib.model;

public class DemoHolder {
	
	
	//Members
	public int mResId;
	
	public DemoHolder(int resId) {
		
		this.mResId = resId;
	}
}

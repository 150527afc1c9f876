/*
 * Holds a single volatile tab index, starting at 0; unlike its siblings it is not serializable.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

public class TabIndexParam {
	
	 
	
	private volatile int index;
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	

}

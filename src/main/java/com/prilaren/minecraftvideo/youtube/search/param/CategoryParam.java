/*
 * Holds a single serializable title index, kept volatile so a value set on one thread is seen by
 * reads on another.
 */
package com.prilaren.minecraftvideo.youtube.search.param;

import java.io.Serializable;

public class CategoryParam implements Serializable{


	private static final long serialVersionUID = 2272870033184193967L;

	private volatile int titleIndex;
	
	public int getTitleIndex() {
		return titleIndex;
	}
	
	public void setTitleIndex(int titleIndex) {
		this.titleIndex = titleIndex;
	}
	
}

/*
 * Contract for a stored value: get returns it, and save reports whether it was written.
 */
package org.weltetec.pong.setting;

public interface ISetting<T> {
	
	T get();
	
	boolean save();

}

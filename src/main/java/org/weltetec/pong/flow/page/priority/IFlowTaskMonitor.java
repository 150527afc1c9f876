/*
 * Contract for admitting a task, releasing it, and polling whether it should cancel.
 */
package org.weltetec.pong.flow.page.priority;

public interface IFlowTaskMonitor {
	
	public boolean commitTask();
	
	public boolean stopTaskAndIsCancel();
	
	public boolean isCancel();

}

/*
 * Defines an integer constant for one main event type.
 */
package org.weltetec.pong.flow.page.event;

public class PageMainEventType {
	public static final int LazyInit = 1;
}

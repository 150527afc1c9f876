/*
 * Defines an integer constant for one task event type.
 */
package org.weltetec.pong.flow.page.event;

public class PageTaskEventType {
    public static final int Searching = 1;
}

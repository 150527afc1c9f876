/*
 * Maps an event type to a task event id and a main event id.
 */
package org.weltetec.pong.flow.page.event;

public interface IEventIdGenerator {

    int gTaskEventId(int type);

    int gMainEventId(int type);

}

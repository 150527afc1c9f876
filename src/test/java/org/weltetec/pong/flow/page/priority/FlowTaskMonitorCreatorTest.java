package org.weltetec.pong.flow.page.priority;

import org.junit.Test;
import org.weltetec.pong.flow.page.priority.FlowTaskMonitorCreator.DefaultFlowTaskMonitor;
import org.weltetec.pong.flow.page.priority.FlowTaskMonitorCreator.PriorityBehindFlowTaskMonitor;
import org.weltetec.pong.flow.page.priority.FlowTaskMonitorCreator.PriorityFrontFlowTaskMonitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Which tasks a monitor admits and which it tells to cancel. */
public class FlowTaskMonitorCreatorTest {

    @Test
    public void defaultAdmitsAllAndFrontOneAtATime() {
        IFlowTaskMonitor any = FlowTaskMonitorCreator.newMonitor(DefaultFlowTaskMonitor.class);
        assertTrue(any.commitTask());
        assertTrue(any.commitTask());
        assertFalse(any.isCancel());
        assertFalse(any.stopTaskAndIsCancel());

        IFlowTaskMonitor front = FlowTaskMonitorCreator.newMonitor(PriorityFrontFlowTaskMonitor.class);
        assertTrue(front.commitTask());
        // The front monitor refuses a second task while one is running.
        assertFalse(front.commitTask());
        assertFalse(front.isCancel());
        assertFalse(front.stopTaskAndIsCancel());
        // Once the running task has stopped, the next one is admitted.
        assertTrue(front.commitTask());
    }

    @Test
    public void behindCancelsOlderTasksAndLetsTheLastOneRun() {
        IFlowTaskMonitor behind = FlowTaskMonitorCreator.newMonitor(PriorityBehindFlowTaskMonitor.class);
        assertTrue(behind.commitTask());
        assertFalse(behind.isCancel());
        // a newer task arrives: the older one is told to cancel when it stops
        assertTrue(behind.commitTask());
        // The older task learns it was cancelled when it stops. The newest one stops without being
        // cancelled.
        assertTrue(behind.stopTaskAndIsCancel());
        assertFalse(behind.stopTaskAndIsCancel());

        // the same, with both polling while they run
        assertTrue(behind.commitTask());
        assertTrue(behind.commitTask());
        // A true answer ends the older task without a stop. The next poll belongs to the newest
        // task.
        assertTrue(behind.isCancel());
        assertFalse(behind.isCancel());
        assertFalse(behind.stopTaskAndIsCancel());

        // the count is back at zero: one task runs on, a second one cancels it
        assertTrue(behind.commitTask());
        // Alone again, a task is not cancelled until another one commits.
        assertFalse(behind.isCancel());
        assertTrue(behind.commitTask());
        assertTrue(behind.isCancel());
    }
}

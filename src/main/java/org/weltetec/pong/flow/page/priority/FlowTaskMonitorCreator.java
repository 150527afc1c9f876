/*
 * Creates task monitors by reflection and supplies three policies that gate tasks through
 * commitTask, stopTaskAndIsCancel and isCancel. The default policy admits every task and never
 * cancels. The front policy admits one task at a time and refuses the rest. The behind policy
 * admits every task but raises a cancel flag once a second task overlaps, so earlier runners can
 * stop. The counting policies synchronize every method so that count and flag changes stay
 * consistent across threads.
 */
package org.weltetec.pong.flow.page.priority;

import net.vidageek.mirror.dsl.Mirror;

public class FlowTaskMonitorCreator {

    /**
     * Needs a public no-argument constructor.
     */
    public static <T extends IFlowTaskMonitor> T newMonitor(Class<T> monitorClass) {
        // Mirror looks up the no-argument constructor and invokes it reflectively, so each call
        // returns a new instance.
        return new Mirror().on(monitorClass).invoke().constructor().withoutArgs();
    }

    public static class DefaultFlowTaskMonitor implements IFlowTaskMonitor {

        @Override
        public boolean commitTask() {
            return true;
        }

        @Override
        public boolean stopTaskAndIsCancel() {
            return false;
        }

        @Override
        public boolean isCancel() {
            return false;
        }

    }

    public static class PriorityFrontFlowTaskMonitor implements IFlowTaskMonitor {

        private int requestCount = 0;

        @Override
        public synchronized boolean commitTask() {
            // While one task is in flight, a second commit returns false and leaves the count
            // unchanged, so that refused task must not call stopTaskAndIsCancel.
            if (requestCount >= 1) {
                return false;
            }

            requestCount++;
            return true;
        }

        @Override
        public synchronized boolean stopTaskAndIsCancel() {
            requestCount--;
            return false;
        }

        @Override
        public synchronized boolean isCancel() {
            return false;
        }

    }

    public static class PriorityBehindFlowTaskMonitor implements IFlowTaskMonitor {

        private int requestCount = 0;
        private boolean cancel = false;

        @Override
        public synchronized boolean commitTask() {
            requestCount++;
            // Example: the first commit makes the count 1, and the second makes it 2 and sets
            // cancel.
            if (requestCount > 1) {
                cancel = true;
            }

            return true;
        }

        @Override
        public synchronized boolean stopTaskAndIsCancel() {
            requestCount--;

            // The cancel flag clears only when the last running task stops, so every task that
            // stops before then is told it was cancelled.
            if (requestCount == 0) {
                cancel = false;
            }

            return cancel;
        }

        @Override
        public synchronized boolean isCancel() {
            if (cancel && !stopTaskAndIsCancel()) {
                // The caller was the last task running, so it is not cancelled and keeps its slot.
                requestCount++;
            }
            // A task that sees true here has released its slot and must not call
            // stopTaskAndIsCancel again.
            return cancel;
        }

    }

}

/*
 * Turns each message this handler receives into a MessageTask and runs it on a worker chosen from
 * the message's what.
 */
package org.weltetec.pong.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TaskEventHandler extends Handler {

    private static final String DispatchName = "dispatch_thread";
    private static final String TaskName = "task_thread";

    private LinearThreadPool pool ;

    /**
     * super() binds to the calling thread's looper, so that thread must already have one or the
     * Handler constructor throws.
     */
    public TaskEventHandler(int poolSize,String name) {
        super();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        },name+DispatchName).start();
        pool = new LinearThreadPool(poolSize,name+TaskName);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with the same what go to the same worker, in order. For example, with 4
        // workers, what 6 and what 2 both reach worker 2.
        pool.execute(MessageTask.getMessageTask(msg));
    }

    public void cancelAll() {
        super.removeCallbacksAndMessages(null);
    }
}

/*
 * Holds one process-wide task handler. instance() returns null until init runs, and each later
 * init call replaces the previous handler.
 */
package org.weltetec.pong.event;

public class TaskEventDispatcher extends TaskEventHandler {

    private static TaskEventDispatcher instance;

    public static void init(int poolSize){
        instance = new TaskEventDispatcher(poolSize,"");
    }

    public static TaskEventDispatcher instance(){
        return instance;
    }

    private TaskEventDispatcher(int poolSize, String name){
        super(poolSize,name);
    }

}

/*
 * Pairs an id with a runnable and converts it to and from an Android Message, carrying the id in
 * what and the runnable in obj.
 */
package org.weltetec.pong.event;

import android.os.Message;

public class MessageTask {
    public final int id;
    public final Runnable runnable;

    public MessageTask(int id, Runnable runnable) {
        this.id = id;
        this.runnable = runnable;
    }

    public Message toMessage(){
        Message msg = Message.obtain();
        msg.what = id;
        msg.obj = runnable;
        return msg;
    }

    /**
     * Throws ClassCastException if obj is not a Runnable. A null obj yields a task that
     * LinearThreadPool.execute ignores.
     */
    public static MessageTask getMessageTask(Message msg){
        return new MessageTask(msg.what,(Runnable) msg.obj);
    }
}

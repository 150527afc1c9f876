/*
 * Exposes one shared event handler, built at class load on the loading thread's looper.
 */
package org.weltetec.pong.event;

public class MainEventDispatcher extends MainEventHandler {
    private MainEventDispatcher(){

    }

    public static final MainEventDispatcher instance = new MainEventDispatcher();//todo singleton Singleton.instance

}

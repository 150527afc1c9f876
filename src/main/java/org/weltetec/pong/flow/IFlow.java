package org.weltetec.pong.flow;

public interface IFlow <P>{
    /**
     * interAction tells the listeners that the user waits on this run, so they show and end its
     * progress indicators.
     */
    void flow(P param, boolean interAction);
}

package org.weltetec.pong.flow;

public interface IFlow <P>{
    /**
     * nextPage asks for the page after the current one rather than a fresh load.
     */
    void flow(P param, boolean nextPage);
}

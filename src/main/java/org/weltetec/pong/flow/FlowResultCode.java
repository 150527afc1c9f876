package org.weltetec.pong.flow;

/**
 * Outcome of a flow step: a numeric code, a text for the log and a text shown to the user (empty
 * for none). Results are compared by identity against the constants in PageFlow.
 */
public class FlowResultCode {
    /**
     * Two instances with the same code still differ, since results are compared by identity.
     */
    public final int code;
    public final String log;
    public final String toast;

    public FlowResultCode(int code, String log, String toast) {
        this.code = code;
        this.log = log;
        this.toast = toast;
    }
}

package com.prilaren.common.debug;

/**
 * Debug switch: set by UtilsInitiator.init(Context, boolean); debug output can be turned off.
 */
public class Debugger {

    private static volatile boolean debug;
    private static volatile boolean printDebugInfo = true;

    private Debugger() {
    }

    /** Called by UtilsInitiator.init(Context, boolean). */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * True only when debug is on and debug printing has not been turned off.
     */
    public static boolean isDebug() {
        return debug && printDebugInfo;
    }

    public static void setPrintDebugInfoFalse() {
        printDebugInfo = false;
    }
}

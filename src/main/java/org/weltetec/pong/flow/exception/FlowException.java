package org.weltetec.pong.flow.exception;

/**
 * this class hasn't operate yet ,
 */
public class FlowException extends Exception{
    private static final long serialVersionUID = -8576704096803135146L;
}

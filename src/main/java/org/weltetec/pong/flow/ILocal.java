package org.weltetec.pong.flow;

public interface ILocal <P, L>{
    /**
     * Decides whether local() runs at all.
     */
    FlowResultCode beforeLocal(P param);
    L local(P param);
    /**
     *
     * @param param
     * @param result
     * @return :如果没continue,那么,queue中的flow:page的next不执行
     */
    FlowResultCode afterLocal(P param, L result);
}

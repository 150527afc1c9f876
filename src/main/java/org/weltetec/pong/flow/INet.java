package org.weltetec.pong.flow;

import java.io.IOException;

public interface INet <P,V>{
    /**
     *
     * @param param
     * @return continue--请求;exit--成功;fail--失败;pause--排队等待；
     */
    FlowResultCode beforeNet(P param);
    V net(P param) throws IOException;
    /**
     *
     * @param param
     * @param result
     * @return
     * exit--有值,已经被贝宁上层API处理过；
     * pause--有值，等待其他接口处理
     * fail--无值
     * continue--本接口处理结果后，继续执行下一个flow
     */
    FlowResultCode afterNet(P param, V result);
}

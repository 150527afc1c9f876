/*
 * Callbacks that a PageFlow reports to. onAllowLocal and onAllowNet carry the gate result of the
 * local and network steps. The two DataArrived callbacks carry the outcome code and the page read
 * from the cache.
 */
package org.weltetec.pong.flow.page;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.FlowResultCode;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

public interface IPageFlowListener<T extends BaseModel> {
    void onAllowLocal(PageRequestType requestType, boolean interAction, FlowResultCode code);

    void onLocalDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response);

    void onAllowNet(PageRequestType requestType, boolean interAction, FlowResultCode code);

    void onNetDataArrived(PageRequestType requestType, boolean interAction, FlowResultCode code, PageResponse<T> response);
}

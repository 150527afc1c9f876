/*
 * Receives each page response with its request type, so the implementer decides whether to replace
 * or append the shown models.
 */
package org.weltetec.pong.ui.list.listener;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.flow.page.param.PageRequestType;
import org.weltetec.pong.flow.page.response.PageResponse;

public interface IUiListener<T extends BaseModel> {
  void onUi(PageRequestType requestType, PageResponse<T> pageResponse);
}

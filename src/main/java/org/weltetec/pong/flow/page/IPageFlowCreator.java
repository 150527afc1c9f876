/*
 * Supplies the PageFlow for a cache name the first time it is looked up.
 */
package org.weltetec.pong.flow.page;

import org.weltetec.pong.cache.model.BaseModel;

public interface IPageFlowCreator {
    PageFlow<? extends BaseModel, ?> getFlow(String cacheName);
}

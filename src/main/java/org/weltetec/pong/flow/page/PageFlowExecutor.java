/*
 * Maps cache names to PageFlow instances and forwards calls to them. A flow comes either from
 * registerDynamic or, on the first lookup of an unknown name, from the registered creator, and is
 * then kept in the map. The tryUpdate and searchNet methods differ in whether the full flow or
 * only the network step runs and whether interAction is true or false. tryLazyShow only sends a
 * LazyInit main event for the name.
 */
package org.weltetec.pong.flow.page;

import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.event.MainEventDispatcher;
import org.weltetec.pong.flow.page.cache.CacheName;
import org.weltetec.pong.flow.page.event.PageMainEventType;
import org.weltetec.pong.flow.page.param.PageRequestParam;
import org.weltetec.pong.flow.page.response.PageResponse;

public class PageFlowExecutor {

    private IPageFlowCreator creator;

    /// Keys is not fixed at configuration time
    private ConcurrentHashMap<String, PageFlow<? extends BaseModel, ?>> flows = new ConcurrentHashMap<>();

    public void registerStaticCreator(IPageFlowCreator creator) {
        this.creator = creator;
    }

    /**
     * Replaces any flow already stored under the name, including one the creator made.
     */
    public void registerDynamic(String cacheName, PageFlow<? extends BaseModel, ?> flow) {
        flows.put(cacheName, flow);
    }

    public <T extends BaseModel, P> void bindPageListener(String cacheName, IPageFlowListener<T> listener) {
        PageFlow<T, P> pageFlow = getPageFlow(cacheName);
        pageFlow.bindPageListener(listener);
    }

    public void unRegister(String cacheName) {
        // After removal, a later lookup builds a new flow through the creator if one is set.
        flows.remove(cacheName);
    }

    /**
     * The cast is unchecked, so the caller's T and P must match the stored flow's. With no stored
     * flow and no creator, null is returned. The creator must return a non-null flow, since
     * ConcurrentHashMap.put throws NullPointerException on a null value.
     */
    private synchronized <T extends BaseModel, P> PageFlow<T, P> getPageFlow(String cacheName) {
        PageFlow<? extends BaseModel, ?> flow = flows.get(cacheName);
        // Synchronized, so two threads asking for the same name share the one flow created.
        if (flow == null && creator != null) {
            flow = creator.getFlow(cacheName);
            flows.put(cacheName, flow);
        }
        return (PageFlow<T, P>) flow;
    }

    public void makeCacheValid(String cacheName, boolean valid) {
        getPageFlow(cacheName).makeCacheValid(valid);
    }

    public <P> void tryUpdate(String cacheName, PageRequestParam<P> requestParam) {
        this.<BaseModel, P>getPageFlow(cacheName).flow(requestParam, true);
    }

    public void tryLazyShow(CacheName cacheName) {
        Message message = Message.obtain();
        message.what = cacheName.gMainEventId(PageMainEventType.LazyInit);
        MainEventDispatcher.instance.sendMessage(message);
    }

    public <P> void tryUpdateNoInterAction(String cacheName, PageRequestParam<P> requestParam) {
        this.<BaseModel, P>getPageFlow(cacheName).flow(requestParam, false);
    }

    public <T extends BaseModel, P> PageResponse<T> searchLocal(String cacheName, PageRequestParam<P> requestParam) {
        PageFlow<T, P> flow = getPageFlow(cacheName);
        return flow.local(requestParam);
    }

    public <P> void searchNet(String cacheName, PageRequestParam<P> requestParam) {
        this.<BaseModel, P>getPageFlow(cacheName).netFlow(requestParam, true);
    }

    public <P> void searchNetNoInterAction(String cacheName, PageRequestParam<P> requestParam) {
        this.<BaseModel, P>getPageFlow(cacheName).netFlow(requestParam, false);
    }
}

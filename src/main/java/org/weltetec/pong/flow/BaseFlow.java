/*
 * Base for a flow that serves a typed request from a local source and a network source, keyed by
 * the cache name given at construction.
 */
package org.weltetec.pong.flow;

import org.weltetec.pong.flow.page.cache.CacheName;

public abstract class BaseFlow <P, L, V>
        implements ILocal<P, L>, INet<P,V>, IFlow<P> {
    /**
     * param of request
     * result of local/net
     */

    protected CacheName cacheName;

    public BaseFlow(CacheName cacheName) {
        this.cacheName = cacheName;
    }
    abstract public void localFlow(P param, boolean interAction);
    abstract public void netFlow(P param, boolean interAction);
}

/*
 * Pairs a page request type with a parameter of any type; both are set once in the constructor and
 * only read afterwards.
 */
package org.weltetec.pong.flow.page.param;

public class PageRequestParam<T> {

    private PageRequestType requestType;
    private T requestParam;

    public PageRequestParam(PageRequestType type, T param) {
        this.requestType = type;
        this.requestParam = param;
    }

    public PageRequestType getRequestType() {
        return requestType;
    }

    public T getRequestParam() {
        return requestParam;
    }

}

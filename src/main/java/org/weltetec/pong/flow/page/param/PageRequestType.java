/*
 * Lists the kinds of page request: all pages, the first page, or the next page.
 */
package org.weltetec.pong.flow.page.param;

public enum PageRequestType { All, FirstPage, NextPage }

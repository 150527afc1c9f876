/*
 * Callback for pull-down refresh, called with param after the delay.
 */
package org.weltetec.pong.ui.list.listener;

public interface IRefreshListener {
  void onRefresh(Object param);
}

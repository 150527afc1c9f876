/*
 * Callback for pull-up loading of the next page, given param.
 */
package org.weltetec.pong.ui.list.listener;

public interface ILoadListener {
  void onLoad(Object param);
}

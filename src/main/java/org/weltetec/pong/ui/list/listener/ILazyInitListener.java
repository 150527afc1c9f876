/*
 * Callback for the deferred first load, called with a cloned param.
 */
package org.weltetec.pong.ui.list.listener;

public interface ILazyInitListener {
  void onLazyInit(Object param);
}

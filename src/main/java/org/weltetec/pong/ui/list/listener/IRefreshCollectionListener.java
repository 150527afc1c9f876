/*
 * Single no-argument callback signalling that a collection should refresh.
 */
package org.weltetec.pong.ui.list.listener;

public interface IRefreshCollectionListener {
  void onRefreshCollection();
}

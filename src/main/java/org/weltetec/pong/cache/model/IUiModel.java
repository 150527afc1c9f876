/*
 * Lets a model render itself as one list row; BaseModelAdapter delegates getView to it.
 */
package org.weltetec.pong.cache.model;

import android.view.View;
import android.view.ViewGroup;

public interface IUiModel {
    View getView(int pos, View convertView, ViewGroup parent);
}

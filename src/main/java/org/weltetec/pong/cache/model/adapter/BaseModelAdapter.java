/*
 * Backs a list widget with a list of models, each of which builds its own row view. initData
 * appends without calling notifyDataSetChanged, so a widget already showing the adapter is not
 * told to redraw. resetData and addData both notify it. In debug mode, every load logs each model
 * as JSON.
 */
package org.weltetec.pong.cache.model.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilaren.common.debug.Debugger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.weltetec.pong.cache.model.BaseModel;
import org.weltetec.pong.json.JsonHelper;

/*
 * ModelAdapter,typed model > adapter
 */
public class BaseModelAdapter<T extends BaseModel> extends BaseAdapter {
    private static final String TAG = BaseModelAdapter.class.getSimpleName();
    /**
     * Read once, when the class loads.
     */
    private static final boolean IsDebug = Debugger.isDebug();

    //todo synchronized or concurrent-list
    protected List<T> models = new ArrayList<>();

    public void initData(List<T> list){
        models.addAll(list);
        debugInfo();
    }

    public void resetData(List<T> list){
        models.clear();
        models.addAll(list);
        debugInfo();
        notifyDataSetChanged();
    }

    public void addData(List<T> list){
        models.addAll(list);
        debugInfo();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must lie between 0 and getCount() - 1, or List.get throws
        // IndexOutOfBoundsException.
        return models.get(position).getView(position,convertView,parent);
    }

    /**
     * Logs the whole list, not just the new items, so each load costs more as the list grows.
     * Because the catch sits outside the loop, the first model that fails to serialize stops
     * logging for the rest.
     */
    private void debugInfo() {
        if (IsDebug) {
            try {
                for (T model : models) {
                    Log.d(TAG, JsonHelper.toJson(model));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Stores objects as JSON strings in a named shared-preferences file. get reads the string under a
 * key and converts it to the requested class, falling back to an empty object or array when the
 * key is missing. put writes the JSON back and, in debug builds, logs every stored value.
 */
package org.weltetec.pong.setting.sp;

import android.util.Log;

import com.prilaren.common.debug.Debugger;
import com.prilaren.common.sp.SharedPreferenceUtil;
import com.prilaren.common.sp.SharedPreferenceWrapper;
import com.prilaren.common.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.weltetec.pong.json.JsonHelper;

public class JsonSp {

    private static final boolean IsDebug = Debugger.isDebug();
    private static final String TAG = JsonSp.class.getSimpleName();

    private SharedPreferenceWrapper sp;

    public JsonSp(String fileName) {
        sp = SharedPreferenceUtil.instance.registerSp(fileName);
    }

    public <V> V get(String key, Class<V> tClass) {
        String defaultJson = "{}";
        // Array classes default to an empty JSON array, because they cannot be read from a JSON
        // object.
        if (tClass.isArray()) {
            defaultJson = "[]";
        }
        String json = sp.getString(key, defaultJson);

        V v;
        try {
            v = JsonHelper.toBean(json, tClass);
        } catch (IOException e) {
            e.printStackTrace();
            // Unreadable JSON reads as a missing key; null only if even that cannot be read.
            try {
                v = JsonHelper.toBean(defaultJson, tClass);
            } catch (IOException e1) {
                e1.printStackTrace();
                v = null;
            }
        }
        return v;
    }

    public <V> boolean put(String key, V value) {
        try {
            String json = JsonHelper.toJson(value);
            // If serialization throws, nothing is written and false is returned.
            sp.putString(key, json);
            debugInfo();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void debugInfo() {
        if (IsDebug) {
            // A serialization failure ends the loop, and only the values converted up to that
            // point are logged.
            Collection<?> values = sp.getAll().values();
            List<String> strs = new ArrayList<>();
            try {
                for (Object o : values) {
                    strs.add(JsonHelper.toJson(o));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d(TAG, StringUtil.join(strs, "\n"));
        }
    }

}

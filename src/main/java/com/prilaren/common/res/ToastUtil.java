package com.prilaren.common.res;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prilaren.common.init.UtilsInitiator;

/**
 * Short toasts with the application context, shown on the main thread.
 */
public class ToastUtil {

    public static final ToastUtil instance = new ToastUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public void show(int resId) {
        show(ResUtil.instance.getString(resId));
    }

    public void show(final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UtilsInitiator.instance.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}

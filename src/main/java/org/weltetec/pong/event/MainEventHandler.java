package org.weltetec.pong.event;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event main thread : observer
 */
public class MainEventHandler extends Handler {
    //single-observer can only have single callback;  MSG id should be manage  single-observer > multi-observer
    private ConcurrentHashMap<Integer, IEventListener> singleObservers = new ConcurrentHashMap<>();
    //multi-observer : can register multi-callback; MSG id should be manage   single-observer > multi-observer
    private ConcurrentHashMap<Integer, List<IEventListener>> multiObservers = new ConcurrentHashMap<>();

    public void init() {
    }

    //begin single-observer------------------------------------------------------
    public void register(int msgWhat, IEventListener listener) {
        // Replaces any earlier listener for this id; each id keeps only one.
        singleObservers.put(msgWhat, listener);
    }

    public void unRegister(int msgWhat, IEventListener listener) {
        // Removes it only while it is still the one for this id, not a later replacement.
        singleObservers.remove(msgWhat, listener);
    }
    //end single-observer------------------------------------------------------

    //begin multi-observer------------------------------------------------------
    public synchronized void registerMulti(int msgWhat, IEventListener listener) {
        List<IEventListener> list = multiObservers.get(msgWhat);
        if (list == null) {
            // A copy-on-write list lets a listener register or unregister while handleMessage
            // loops over it.
            list = new CopyOnWriteArrayList<>();
            multiObservers.put(msgWhat, list);
        }
        list.add(listener);
    }

    public void unRegisterMulti(int msgWhat, IEventListener listener) {
        List<IEventListener> list = multiObservers.get(msgWhat);
        if (list != null) {
            list.remove(listener);
        }
    }
    //end multi-observer------------------------------------------------------

    public void postEvent(int msgWhat) {
        //todo recycle()obj 重用
        Message msg = Message.obtain();
        msg.what = msgWhat;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // The single observer runs before the multi observers for the same id.
        IEventListener listener = singleObservers.get(msg.what);
        if (listener != null) {
            listener.onEvent(msg);
        }
        List<IEventListener> list = multiObservers.get(msg.what);
        if (list != null) {
            for (IEventListener eventListener : list) {
                eventListener.onEvent(msg);
            }
        }
    }

    public void cancelAll() {
        // Null token removes every pending message and callback on this handler.
        super.removeCallbacksAndMessages(null);
    }

    public interface IEventListener {
        void onEvent(Message msg);
    }
}

package org.weltetec.pong.setting;

import org.weltetec.pong.setting.sp.JsonSp;

/**
 * Loads the value once when built. save writes the same object back, so changes made to it are
 * saved.
 */
public class SettingHandler<T> implements ISetting<T> {

	private final static JsonSp sp = new JsonSp(SettingHandler.class.getSimpleName());

	private String key;
	private final T t;

    SettingHandler(String key, Class<T> tClass) {
		this.key = key;
		// Unreadable stored JSON gives the same empty object as a missing key.
		t = sp.get(key, tClass);
	}

	@Override
	public T get() {
		return t;
	}

	@Override
	public boolean save() {
		return sp.put(key, t);
	}

}

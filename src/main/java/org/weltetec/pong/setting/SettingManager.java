/*
 * Keeps one SettingHandler per key for the whole process. get is synchronized, so two first calls
 * for the same key cannot create two handlers.
 */
package org.weltetec.pong.setting;

import java.util.concurrent.ConcurrentHashMap;

public class SettingManager {
	
	public static final SettingManager instance = new SettingManager();
	
	private SettingManager(){}
	
	private ConcurrentHashMap<String, SettingHandler<?>> map = new ConcurrentHashMap<String, SettingHandler<?>>();
	
	@SuppressWarnings("unchecked")
	public synchronized <T> SettingHandler<T> get(String key, Class<T> tClass){
		SettingHandler<T> handler = (SettingHandler<T>) map.get(key);
		// A later call with another class still returns the handler already made for that key.
		if(handler == null){
			handler = new SettingHandler<T>(key, tClass);
			map.put(key, handler);
		}
		return handler;
	}

}

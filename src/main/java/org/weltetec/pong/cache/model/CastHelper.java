/*
 * Copies a list of models into a new list typed with another element type, leaving the source list
 * untouched.
 */
package org.weltetec.pong.cache.model;

import java.util.ArrayList;
import java.util.List;

public class CastHelper {
    /**
     * Every element is already a BaseModel, so this copy cannot fail on element type.
     */
    public static <T extends BaseModel> List<BaseModel> castUp(List<T> list){
        List<BaseModel> result = new ArrayList<>();
        for (BaseModel item : list) {
            result.add(item);
        }
        return result;
    }

    /**
     * The casts to T are unchecked, so an element of the wrong type is not caught here; it throws
     * ClassCastException later, where a caller reads it as T. A null list throws
     * NullPointerException at the loop.
     */
    public static <T extends BaseModel> List<T> castDown(List<BaseModel> list){
        List<T> result = new ArrayList<>();
        for (BaseModel item : list) {
            result.add((T) item);
        }
        return result;
    }

    public static <T,K extends BaseModel> List<T> castSame(Class<T> clazz, List<K> list){
        List<T> result = new ArrayList<>();
        for (K item : list) {
            result.add((T) item);
        }
        return result;
    }

    public static <T extends BaseModel,K extends BaseModel> List<T> castSame(List<K> list){
        List<T> result = new ArrayList<>();
        for (K item : list) {
            result.add((T) item);
        }
        return result;
    }

    public static <T extends BaseModel> List<T> castSameUnknown(List<? extends BaseModel> list){
        List<T> result = new ArrayList<>();
        for (Object item : list) {
            result.add((T) item);
        }
        return result;
    }
}

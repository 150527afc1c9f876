/*
 * Holds an integer id and a name as a pair, with fields open to subclasses and the package.
 */
package org.weltetec.pong.cache;

public class CacheKey {
    protected int id;
    protected String name;

    public CacheKey(int id, String name) {
        this.id = id;
        this.name = name;
    }
}

/*
 * Thread-safe counter for table row ids: starting from -1 the first nextValue is 0, and after
 * reset(n) the next value is n+1.
 */
package org.weltetec.pong.cache.db.inner;

import java.util.concurrent.atomic.AtomicInteger;

public class IdDatabaseGenerator {
	static final int InitValue = -1;
	private AtomicInteger dataId = new AtomicInteger(InitValue);
	
	IdDatabaseGenerator() {
	}
	
	void reset(int value) {
		dataId.set(value);
	}
	
	void reset() {
		dataId.set(InitValue);
	}

	int nextValue() {
		return dataId.incrementAndGet();
	}
	
}

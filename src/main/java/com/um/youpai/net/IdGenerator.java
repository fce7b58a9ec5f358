/*
 * Hands out increasing ints starting from 0 through an atomic counter, so concurrent callers get
 * distinct values until the counter wraps.
 */
package com.um.youpai.net;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {

	private static final AtomicInteger ai = new AtomicInteger();

	public static int nextId() {
		return ai.getAndIncrement();
	}
}

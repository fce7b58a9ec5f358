/*
 * Returns 0, 1, 2 and so on atomically across threads, wrapping negative after Integer.MAX_VALUE.
 */
package com.um.youpai.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
	private static final AtomicInteger counter = new AtomicInteger();

	public static int nextId() {
		return counter.getAndIncrement();
	}
}

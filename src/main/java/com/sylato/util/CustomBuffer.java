package com.sylato.util;

import java.util.LinkedList;

/**
 * A first-in first-out queue of chunks, filled by the P2P callbacks and drained by a player
 * thread.
 */
public class CustomBuffer {
	private final LinkedList<CustomBufferData> queue = new LinkedList<CustomBufferData>();

	public synchronized void addData(CustomBufferData data) {
		queue.addLast(data);
	}

	/** Takes the oldest chunk, or null when the buffer is empty. */
	public synchronized CustomBufferData RemoveData() {
		return queue.isEmpty() ? null : queue.removeFirst();
	}

	public synchronized int getSize() {
		return queue.size();
	}

	public synchronized void ClearAll() {
		queue.clear();
	}
}

package com.sylato.manager;

/** Told by the channel manager when queued audio must be dropped (a seek or a stream switch). */
public interface ShouldClearBuffer {

	void shouldClearBuffer();
}

/*
 * Buffers integer messages in a lock-free queue; processMessages drains every message present,
 * including any added while it runs, and hands each one to GameCoreLib.onMessage.
 */
package com.quanevo.bfg.placeholder;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Messages for the engine. Any thread may push; the GL thread hands them on once each, in order.
 */
public class GameNativeMsgProcessor {
	private final ConcurrentLinkedQueue<Integer> m_Messages = new ConcurrentLinkedQueue<Integer>();

	public void pushMessage( final int nMessage ) {
		m_Messages.add(nMessage);
	}

	public void processMessages() {
		Integer nMessage;
		// poll gives null only when the queue is empty, which ends the loop; a boxed int is never
		// null, so no real message can stop the loop early.
		while ((nMessage = m_Messages.poll()) != null) {
			GameCoreLib.onMessage(nMessage);
		}
	}
}

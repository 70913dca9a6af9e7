/*
 * Wraps each input as a Runnable on the UI thread and replays the Runnables on the GL thread in
 * the order they arrived. queue and the renderer's frame share m_InputLock, so an add never
 * overlaps a drain. processInputEvents takes no lock of its own, and its caller must already hold
 * the lock through lockForceInput.
 */
package com.quanevo.bfg.placeholder;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Input queued on the UI thread and handed to the engine on the GL thread. The renderer holds the
 * lock across a frame, so queuing waits until the frame is done.
 */
public class GameInputProcessor {
	private final ReentrantLock m_InputLock = new ReentrantLock();
	private final ArrayList<Runnable> m_InputEvents = new ArrayList<Runnable>();

	public void lockForceInput() {
		m_InputLock.lock();
	}

	public void unlockForceInput() {
		m_InputLock.unlock();
	}

	public void queueTouchEvent( final MotionEvent event ) {
		// The view recycles its event, so the queue keeps a copy.
		final MotionEvent copy = MotionEvent.obtain(event);
		queue(new Runnable() {
			@Override
			public void run() {
				// Each pointer is reported; only the one the action is about carries it.
				for (int i = 0; i < copy.getPointerCount(); i++) {
					// Example: when a second finger lifts, index 1 gets ACTION_POINTER_UP and
					// index 0 gets ACTION_MOVE, so the engine sees every pointer's position plus
					// the one real change.
					int nAction = i == copy.getActionIndex() ? copy.getActionMasked() : MotionEvent.ACTION_MOVE;
					GameCoreLib.onTouch(nAction, copy.getPointerId(i), copy.getX(i), copy.getY(i));
				}
				// Returns the copy to the pool once replayed; nothing touches it after this.
				copy.recycle();
			}
		});
	}

	public void queueChar( final int nUnicodeChar ) {
		queue(new Runnable() {
			@Override
			public void run() {
				GameCoreLib.onChar(nUnicodeChar);
			}
		});
	}

	private void queue( final Runnable inputEvent ) {
		lockForceInput();
		try {
			m_InputEvents.add(inputEvent);
		}
		finally {
			unlockForceInput();
		}
	}

	/**
	 * Called on the GL thread with the lock held.
	 */
	public void processInputEvents() {
		// The Runnables run in queue order, so a touch, then a key, then a touch reach the engine
		// as touch, char, touch, as the tests check.
		for (Runnable inputEvent : m_InputEvents) {
			inputEvent.run();
		}
		// The list is cleared after the loop rather than inside it, because removing while the
		// for-each runs would throw ConcurrentModificationException.
		m_InputEvents.clear();
	}
}

/*
 * Builds the renderer and a GameInputProcessor and links them. It then routes touches and
 * character keys into that processor, which the renderer drains on the GL thread. Readiness
 * reaches the renderer through onViewPermissionReady and onObbResourceReady. The one-argument
 * onFocusChanged is an overload, not View's protected onFocusChanged(boolean, int, Rect), so it
 * runs only when something calls it directly.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The GL view the engine draws in. Touches and typed characters are queued for the renderer,
 * which hands them to the engine on the GL thread.
 */
public class GameView extends GLSurfaceView {
	/**
	 * Package-private so the tests can reach it; GameTestBase.drawFrames calls the renderer's
	 * callbacks through this field.
	 */
	GameViewRender m_Renderer;
	GameInputProcessor m_GameInputProcessor;

	public GameView( final Context context ) {
		super(context);
		m_Renderer = new GameViewRender();
		m_GameInputProcessor = new GameInputProcessor();
		// Linked before setRenderer starts GLSurfaceView's render thread, so the link already
		// exists before any frame can run.
		m_Renderer.SetGameViewInputProcessor(m_GameInputProcessor);
		setRenderer(m_Renderer);
		// Soft-keyboard text reaches the game as key events, which needs the focus.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void SetGameNativeMsgProcessor( final GameNativeMsgProcessor gameNativeMsgProcessor ) {
		m_Renderer.SetGameNativeMsgProcessor(gameNativeMsgProcessor);
	}

	public void onViewPermissionReady() {
		m_Renderer.onPermissionReady();
	}

	public void onObbResourceReady() {
		// Focus is asked for only once the file is present, so key events reach this view from
		// then on.
		m_Renderer.onResourcesReady();
		requestFocus();
	}

	/**
	 * The engine draws at the display's real size, bars included, so they are hidden again
	 * whenever the window regains focus.
	 */
	public void onFocusChanged( final boolean hasFocus ) {
		if (hasFocus) {
			// The LAYOUT flags keep the view's size fixed when bars show. With IMMERSIVE_STICKY, a
			// swipe shows the bars only for a moment.
			setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	public boolean onTouchEvent( final MotionEvent event ) {
		// Returning true for every event keeps the rest of the gesture coming to this view;
		// returning false on ACTION_DOWN would stop the ACTION_MOVE and ACTION_UP that follow.
		m_GameInputProcessor.queueTouchEvent(event);
		return true;
	}

	/**
	 * Keys that carry a character are the game's; back, menu and the rest go on to the activity.
	 */
	@Override
	public boolean onKeyDown( final int keyCode, final KeyEvent event ) {
		// getUnicodeChar is 0 for keys with no character, such as KEYCODE_BACK and KEYCODE_MENU;
		// KEYCODE_A gives 97, the value the tests expect.
		int nUnicodeChar = event.getUnicodeChar();
		if (nUnicodeChar != 0) {
			m_GameInputProcessor.queueChar(nUnicodeChar);
			return true;
		}
		// Back and menu leave through here. The tests show that back then queues message 1001
		// without finishing the activity, and that menu is consumed.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Not a full editor, so the soft keyboard's text arrives as key events.
	 */
	@Override
	public InputConnection onCreateInputConnection( final EditorInfo outAttrs ) {
		return new BaseInputConnection(this, false);
	}
}

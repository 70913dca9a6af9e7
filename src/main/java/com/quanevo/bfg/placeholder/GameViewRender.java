/*
 * GL renderer that holds back native initialization until resources, surface, permission and an
 * interactive screen are all in place, checking once per frame. Each frame takes the input lock,
 * tries init, drains input events and queued native messages, then renders. The surface size
 * handed to native code is the display's real size taken in onSurfaceCreated, not the size passed
 * to onSurfaceChanged.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameViewRender implements GLSurfaceView.Renderer {
	/**
	 * Resources and permission are set by callers through the methods below and the surface flag
	 * by onSurfaceChanged; m_bNativeInited goes true once and is never cleared here, so init runs
	 * at most once.
	 */
	private boolean m_bResourcesReady;
	private boolean m_bSurfaceReady;
	private boolean m_bNativeInited;
	private boolean m_bPermissionReady;

	private int m_nSurfaceWidth;
	private int m_nSurfaceHeight;

	private GameNativeMsgProcessor m_GameNativeMsgProcessor;
	private GameInputProcessor m_GameInputProcessor;
	
	public GameViewRender() {
		m_bResourcesReady = false;
		m_bSurfaceReady = false;
		m_bNativeInited = false;
		m_bPermissionReady = false;
		
		m_nSurfaceWidth = 0;
		m_nSurfaceHeight = 0;
	}


	public void SetGameViewInputProcessor( final GameInputProcessor gameInputProcessor ) {
		m_GameInputProcessor = gameInputProcessor;
	}
	
	public void SetGameNativeMsgProcessor( final  GameNativeMsgProcessor gameNativeMsgProcessor ) {
		m_GameNativeMsgProcessor = gameNativeMsgProcessor;
	}	

	public void onResourcesReady() {
		m_bResourcesReady = true;
	}

	public void onPermissionReady()
	{
		m_bPermissionReady = true;
	}

	public void onSurfaceCreated( final GL10 gl, final EGLConfig config ) {
		Log.d("GameViewRender", "onSurfaceCreated");
		GameCoreLib.onSurfaceCreated();
        Display display = App.getApp().getGameActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // getRealSize includes the areas used by system bars, giving the full physical size.
        display.getRealSize(size);
		m_nSurfaceWidth = size.x;
		m_nSurfaceHeight = size.y;

	}

	public void onSurfaceChanged( final GL10 gl, final int width, final int height ) {
        Log.d("GameViewRender", "onSurfaceChanged");
		m_bSurfaceReady = true;
		// The width and height parameters are ignored in favour of the stored real size.
		GameCoreLib.onSurfaceChanged( m_nSurfaceWidth, m_nSurfaceHeight );
		
	}

	public boolean isInteractive() {
		PowerManager pm = (PowerManager) App.getApp().getApplicationContext().getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = false;
		// Exactly one of the two checks runs: isInteractive from API 20, isScreenOn before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			isScreenOn = pm.isInteractive();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			isScreenOn = pm.isScreenOn();
		}
		return isScreenOn;
	}

	private void checkForNativeInit() {
		if( m_bNativeInited ) {
			return;
		}

		if( !m_bResourcesReady ) {
			return;
		}

		if( !m_bSurfaceReady ) {
			return;
		}

		if( !m_bPermissionReady ) {
			return;
		}

		// Because this runs every frame, init happens on the first frame where all five conditions
		// hold.
		if( !isInteractive() )
		{
			return;
		}
		
		initNative();
	}

	private void initNative() {
		// the native side is given the Java package path, not the application id
		GameCoreLib.init("com.quanevo.bfg.placeholder".replace('.', '/'), m_nSurfaceWidth, m_nSurfaceHeight);
		m_bNativeInited = true;
	}
	private int nTest = 0;
	public void onDrawFrame( final GL10 gl ) {
		Display display = ((WindowManager)App.getApp().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();

		// A rotation other than landscape is only logged, and drawing continues.
		if(rotation != Surface.ROTATION_90 &&  rotation != Surface.ROTATION_270)
		{
			Log.e("App", "Exception: ORIENTATION_PROBLEM" + rotation);
		}

		try {
			// The lock spans init, input, messages and render; finally releases it, and the outer
			// catch logs any exception so the next frame still runs.
			m_GameInputProcessor.lockForceInput();
			try {
				checkForNativeInit();
				m_GameInputProcessor.processInputEvents();
				if(nTest == 1)
				{
					nTest = 0;
					m_GameNativeMsgProcessor.pushMessage(1000);
				}
				m_GameNativeMsgProcessor.processMessages();
				GameCoreLib.render();
				
			}
			finally {
				m_GameInputProcessor.unlockForceInput();
			}
		} catch (Exception e) {
			String stackText =  Log.getStackTraceString( e );
			Log.e("App", "Exception: " + stackText );
		}
	}
}

/*
 * Keeps the one Application instance in a static field set in onCreate, so code with no Context
 * can reach it and, through it, the current GameActivity.
 */
package com.quanevo.bfg.placeholder;

import android.app.Application;

/**
 * The application named in the manifest. JProxy and the renderer reach the game through it.
 */
public class App extends Application {
	/**
	 * Stays null until Android calls onCreate, so getApp returns null before that.
	 */
	private static App m_App;
	/**
	 * GooglePlayObbDownloaderClient calls onObbResourceReady on this, so it must be set before
	 * that client finds the file.
	 */
	private GameActivity m_GameActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		m_App = this;
	}

	public static App getApp() {
		return m_App;
	}

	public void setGameActivity( final GameActivity gameActivity ) {
		m_GameActivity = gameActivity;
	}

	public GameActivity getGameActivity() {
		return m_GameActivity;
	}
}

/*
 * GameActivity keeps its listeners in m_ActivityListeners; the tests show that JProxy.ExitGame
 * also calls onBackPressed, and that a reload sends onDestroy to the old listener before a new one
 * takes its place.
 */
package com.quanevo.bfg.placeholder;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives GameActivity's lifecycle, one call for each of the activity's own.
 */
public interface ActivityEventListener {
	void onCreate( Bundle savedInstanceState );
	void onStart();
	void onPause();
	void onResume();
	void onNewIntent( Intent intent );
	void onStop();
	void onDestroy();
	void onActivityResult( int requestCode, int resultCode, Intent data );
	void onBackPressed();
}

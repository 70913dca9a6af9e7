/*
 * Hosts the game: onCreate builds a hidden GameView inside a RelativeLayout, then on API 23 and up
 * checks storage read permission before starting anything else. Once permission is there, either
 * at once or later through permissionIsGranted, it adds a BFGIntegration listener, runs its
 * onCreate, and then either creates the Google Play OBB downloader or calls onObbResourceReady,
 * which shows the view. Lifecycle, intent and activity-result callbacks are forwarded to the
 * listener list and to the downloader when one exists; the list stays empty and the downloader
 * null while permission is pending. The back key queues native message 1001, and ExitGame ends the
 * process.
 */
package com.quanevo.bfg.placeholder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class GameActivity extends FragmentActivity {
	private static final int PERMISSION_REQUEST_CODE = 1;
	/**
	 * Empty handler: messages posted to commandHandler are received and ignored.
	 */
	protected static class CommandHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
		}
	}
	/**
	 * Kept so that permissionIsGranted and onNeedReloadBFG can hand the original saved state to
	 * listeners' onCreate after onCreate itself has returned.
	 */
	public Bundle m_SaveBundle;
	/**
	 * Receives the forwarded lifecycle calls; it stays empty until startup completes, so
	 * forwarding before then does nothing.
	 */
	ArrayList<ActivityEventListener> m_ActivityListeners;
    /**
     * Created only when the provider type is GOOGLE and startup has run; the lifecycle methods
     * null-check it for every other case.
     */
    protected GooglePlayObbDownloaderClient mObbDownloader;
    public GameView mView;
    protected ViewGroup mLayout;
    
    Handler commandHandler = new CommandHandler();
    public GameNativeMsgProcessor m_GameNativeMsgProcessor;
	protected SharedPreferences prefs = null;
    
    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
    	// Landscape is requested before the content view exists, and it is reapplied in onResume
    	// and permissionIsGranted.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        m_SaveBundle = savedInstanceState;
        super.onCreate( savedInstanceState );
        // Registers this instance so that JProxy, GameViewRender and the methods below can reach
        // it through App.getApp().getGameActivity().
        App.getApp().setGameActivity(this);
        
        m_GameNativeMsgProcessor = new GameNativeMsgProcessor();
        mView = new GameView(getApplication());
        // The view stays invisible until onObbResourceReady makes it visible.
        mView.setVisibility(View.INVISIBLE);
        mView.SetGameNativeMsgProcessor(m_GameNativeMsgProcessor);
        mLayout = new RelativeLayout(this);
        mLayout.addView(mView);
        setContentView(mLayout);

        boolean canStart = true;
        m_ActivityListeners = new ArrayList<ActivityEventListener>();
		// Holds the firstrun flag that requestPermission reads and ExitGame clears.
		prefs = getSharedPreferences("activity_pref", MODE_PRIVATE);

        // Below API 23 storage permission comes with installation, so the view is told at once and
        // startup proceeds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (this.checkPermission() == PackageManager.PERMISSION_GRANTED) {
                Log.v("TEST_LOG","READ_EXTERNAL_STORAGE Permission is granted");
                this.mView.onViewPermissionReady();
            }
            else{
                // Startup is deferred: the result arrives in onRequestPermissionsResult or, after
                // a settings round trip, in onActivityResult, and either path can call
                // permissionIsGranted.
                canStart = false;
                requestPermission(true);
            }
        }
        else
            this.mView.onViewPermissionReady();
        
        if (canStart) {
            
        	Log.v("GameActivity", "ObbProvider type: " + ObbProvider.getObbProviderTypeString());
        	
            m_ActivityListeners.add(new BFGIntegration(this));
    		
    		for (ActivityEventListener listener : m_ActivityListeners) {
    			listener.onCreate(savedInstanceState);
    		}		
            // For non-GOOGLE providers the resources count as ready at once, so the view is shown
            // right away.
            if(ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE)
            {
                mObbDownloader = new GooglePlayObbDownloaderClient();
                mObbDownloader.onCreate();
            }
            else
                onObbResourceReady();
        }
    }
    
    @Override
    public void onWindowFocusChanged( final boolean hasFocus ) {
        super.onWindowFocusChanged(hasFocus);
        mView.onFocusChanged(hasFocus);
    }
    
    public ViewGroup getLayout() {
        return mLayout;
    }
    
    @Override
    protected void onStart() {
    	if( mObbDownloader != null )
    	    mObbDownloader.onStart();
        super.onStart();
        

		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onStart();
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.onPause();
        
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onPause();
		}
    }

    @Override
    protected void onResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	if( mObbDownloader != null )
    	    mObbDownloader.onResume();
        super.onResume();

        mView.onResume();        
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onResume();
		}
		// Reapplied after the listeners have run, through the App-registered activity rather than
		// through this.
		App.getApp().getGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    
    @Override
    protected void onNewIntent(final Intent intent) {
    	super.onNewIntent(intent);
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onNewIntent(intent);
		}
    }
    

    @Override
    protected void onStop() {
    	if( mObbDownloader != null )
    	    mObbDownloader.onStop();
        super.onStop();
        
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onStop();
		}
    }
    
    @Override
    protected void onDestroy() {
		// Listeners are torn down before the superclass destroy, the reverse of the order used in
		// onCreate.
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onDestroy();
		}
    	super.onDestroy();        
    }

    @Override
    public void onBackPressed() {
    	openQuitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key is consumed, so it never reaches the superclass handler.
    	if (keyCode == KeyEvent.KEYCODE_MENU) return true;
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		// All listeners see every result first; only PERMISSION_REQUEST_CODE, used by
		// openApplicationSettings, is then treated as the return from the settings screen.
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                if (this.checkPermission() == PackageManager.PERMISSION_GRANTED) {

                    this.permissionIsGranted();
                } else {
                    // Still denied after settings, so it retries with bOpenDialog false and the
                    // firstrun shortcut no longer applies.
                    requestPermission(false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	private void openQuitDialog(){
		// No dialog is shown here; the code 1001 is only queued on the message processor of the
		// App-registered activity.
		App.getApp().getGameActivity().m_GameNativeMsgProcessor.pushMessage(1001);
	}
	
    /**
     * Only READ_EXTERNAL_STORAGE decides the result, although requestPermission asks for write as
     * well; below API 23 it reports granted.
     */
    private int checkPermission() {
        

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        else{
            return PackageManager.PERMISSION_GRANTED;
        }
    }


    /**
     * Separates results of the runtime dialog (onRequestPermissionsResult) from the settings round
     * trip (PERMISSION_REQUEST_CODE in onActivityResult).
     */
    private static final int REQUEST_READ_WRITE = 200;
    
    private void requestPermission(boolean bOpenDialog)
    {
        // firstrun is true until ExitGame saves false; a retry with bOpenDialog false ignores it.
        boolean bFirstRun = prefs.getBoolean("firstrun", true);
        if(!bOpenDialog)
            bFirstRun = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            // The system dialog is used when a rationale is due or on the first request; otherwise
            // the user is sent to settings. Example: a first launch gives firstrun true and
            // bOpenDialog true, so the dialog opens; after a denial the retry passes false, so the
            // dialog opens again only if the rationale check is true, and settings open otherwise.
            if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) || bFirstRun)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_READ_WRITE);
                }

            }
            else
            {
                this.openApplicationSettings();
            }
            // The reminder toast appears on each call except on API 25.
            if(Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                Toast toast = Toast.makeText(getApplicationContext(), "You must enable this permission to play the game.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }


    private void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        // Started for a result so that returning from settings lands in onActivityResult with
        // PERMISSION_REQUEST_CODE.
        startActivityForResult(appSettingsIntent, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult( final int requestCode, final String permissions[], final int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(requestCode == REQUEST_READ_WRITE) {
                // Only the first entry, READ_EXTERNAL_STORAGE, is checked; an empty array, as when
                // the request is interrupted, counts as a denial and asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    this.permissionIsGranted();
                else {
                    requestPermission(false);
                }
            }
        }

    }

    /**
     * Completes the startup deferred in onCreate. Listeners and the downloader get onCreate and then
     * onStart, because the activity has already passed its own onStart.
     */
    public void permissionIsGranted()
    {
        App.getApp().getGameActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
         
        App.getApp().getGameActivity().mView.onViewPermissionReady();
        Log.v("GameActivity", "ObbProvider type: " + ObbProvider.getObbProviderTypeString());
        m_ActivityListeners.add(new BFGIntegration(App.getApp().getGameActivity()));
        for (ActivityEventListener listener : m_ActivityListeners) {
                listener.onCreate(m_SaveBundle);
                listener.onStart();
        }
        if(ObbProvider.getObbProviderType() == ObbProvider.ObbProviderType.GOOGLE)
        {
                mObbDownloader = new GooglePlayObbDownloaderClient();
                mObbDownloader.onCreate();
                mObbDownloader.onStart();
        }
        else
                onObbResourceReady();
    }

    public void ExitGame(){
        // commit writes synchronously, so the flag is stored before the process is killed below;
        // apply could lose it.
        if(prefs.getBoolean("firstrun", true)){
            prefs.edit().putBoolean("firstrun", false).commit();
        }
    	// Listeners get onBackPressed and then the process is killed; an exception from a listener
    	// is printed and the kill is skipped.
    	try {
    		for (ActivityEventListener listener : m_ActivityListeners) {
    			listener.onBackPressed();
    		}
    		android.os.Process.killProcess(android.os.Process.myPid());
	    	System.exit(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Called from onCreate and permissionIsGranted for non-GOOGLE providers; it is public, so
     * other classes can also signal readiness.
     */
    public void onObbResourceReady()
    {
        mView.setVisibility(View.VISIBLE);
        mView.onObbResourceReady();
    }
    
    /**
     * Replaces whatever listeners exist with one fresh BFGIntegration: the old ones get onDestroy,
     * and the new one gets onCreate with the saved state and then onStart.
     */
    public void onNeedReloadBFG() {
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onDestroy();
		}
		m_ActivityListeners.clear();
        m_ActivityListeners.add(new BFGIntegration(this));
		for (ActivityEventListener listener : m_ActivityListeners) {
			listener.onCreate(m_SaveBundle);
			listener.onStart();
		}
    }
}

package com.fennotia.games.Menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fennotia.games.ThreeDLib.R;

import java.util.Timer;
import java.util.TimerTask;

public class MenuSplash extends Activity {	
	private Timer theTimer;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);     
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		setContentView(R.layout.splash);
				
		// After 3000 ms this starts the main menu and finishes, so Back does not return to the splash.
		// run executes on the Timer thread.
		theTimer = new Timer();
		theTimer.schedule(new TimerTask()
		{
			public void run()
			{
				 Intent StartGameIntent = new Intent(MenuSplash.this,MenuFragmentMain.class);
				 startActivity(StartGameIntent);
				 finish();
			}
		}, 3000L);		
	}

	@Override
	public void onDestroy() {
		// Leaving the splash before its 3000 ms cancels the start of the main menu.
		theTimer.cancel();
		super.onDestroy();
	}
}

/*
 * Abstract base for the game activities: it sets up a fullscreen, landscape window that stays
 * awake, builds the shared in-game menu and a confirmation dialog for leaving, and owns a
 * text-to-speech engine. The engine is created in onCreate and, once onInit reports success and US
 * English is available, handed to the subclass through setSpeaker; it is stopped and shut down in
 * onDestroy. Both the options menu and the back key route through runMenuOption, so returning to
 * the main menu always asks first.
 */
package com.fennotia.games.ThreeDLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.fennotia.games.Menu.MenuHelp;
import com.fennotia.games.Menu.MenuSettings;

import java.util.Locale;

public abstract class ActivityGame extends Activity implements TextToSpeech.OnInitListener{
	private static final String LOG_TAG = ActivityGame.class.getSimpleName();
	public boolean DEV_MODE = false;
	private TextToSpeech mTts;
	static final int MENU_RETURN_TO_MAIN = Menu.FIRST + 0;
	static final int MENU_SETTINGS = Menu.FIRST + 1;
	static final int MENU_HELP = Menu.FIRST + 2;
	/**
	 * These two ids are not handled here; they are reserved so subclasses can add debug items
	 * without clashing with the three base entries.
	 */
	static final int MENU_DEBUG_CAMERA = Menu.FIRST + 3;
	static final int MENU_DEBUG_DOORS = Menu.FIRST + 4;
	private TextToSpeechListener mTextToSpeechListener;
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
 	{
        super.onCreate(savedInstanceState);
       	//set landscape mode
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
       	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       	getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       	// onInit hands the engine to the game once it reports it is ready.
       	mTts = new TextToSpeech(this, this);
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(0, MENU_RETURN_TO_MAIN, 0, "Main Menu");
		menu.add(0, MENU_SETTINGS, 0, "Settings");
		menu.add(0, MENU_HELP, 0, "Help");
	    return true;
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) 
	{
		return runMenuOption(item.getItemId());
	}
	/**
	 * Shared by the options menu and the back key; returns false for ids it does not know so
	 * subclasses or the caller can treat them as unhandled.
	 */
	protected boolean runMenuOption(int ItemId) 
	{
		boolean result = true;
		switch (ItemId) 
		{
	        case MENU_RETURN_TO_MAIN: 
	        {
	        	AlertDialog.Builder alertDialogTerminate = new AlertDialog.Builder(this);
		    	alertDialogTerminate.setMessage("Return to Main Menu?");
		    	alertDialogTerminate.setPositiveButton("Affirmative", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    			// The activity closes only on the affirmative answer; the negative button
		    			// just dismisses the dialog.
		    			finish();
		    		}
		    	});
		    	alertDialogTerminate.setNegativeButton("Negative", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    		}
		    	});
		    	alertDialogTerminate.show();
	        	break;
		    }
		    case MENU_SETTINGS: 
		    {
		    	Intent OptionsIntent = new Intent(this, MenuSettings.class);
	            startActivity(OptionsIntent);
	    		break;
		    }
		    case MENU_HELP: 
		    {
		    	Intent HelpIntent = new Intent(this, MenuHelp.class);
	            startActivity(HelpIntent);
	    		break;
		    }
		    default: 
		    { 
		    	result = false;
		    }	
		}		
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		switch(keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed and replaced by the confirmation dialog, so pressing it never
				// leaves the game directly; other keys keep the default handling.
				runMenuOption(MENU_RETURN_TO_MAIN);
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onDestroy() 
	{
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
	    super.onDestroy();
	}
    @Override
    protected void onResume() 
    {
        super.onResume();
        if(mTextToSpeechListener != null){mTextToSpeechListener.onResume();}
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        if(mTextToSpeechListener != null){mTextToSpeechListener.onPause();}
    }
    /**
     * Empty hooks for HUD selection and end-of-press events; subclasses override them to pass the
     * flag to their view.
     */
    protected void elementSelected(boolean _selected)
    {}
    protected void endPress(boolean _selected)
    {}

	@Override
	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS) 
		{
			// Voice output is enabled only when this language can be used; on missing data or no
			// support, setSpeaker is never called and the subclass never receives the engine.
			int result = mTts.setLanguage(Locale.US);
		    if (result == TextToSpeech.LANG_MISSING_DATA || 
		    	result == TextToSpeech.LANG_NOT_SUPPORTED) 
		    {
		        // Language data is missing or the language is not supported.
		        Log.e(LOG_TAG, "Language is not available.");
		    }
		    else
		    {
		    	setSpeaker(mTts);
		    }
		}
		else 
		{
		    // Initialization failed.
			Log.e(LOG_TAG, "Could not initialize TextToSpeech.");
		}
	}
	protected abstract void setSpeaker(TextToSpeech _tts);
}

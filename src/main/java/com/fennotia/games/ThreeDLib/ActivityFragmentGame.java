/*
 * Hosts the main 3D game view inside the shared game activity, wiring lifecycle calls,
 * text-to-speech, HUD input flags and debug menu items through to the view and its renderer. On
 * creation it reads a load-game flag from the launching intent to decide between restoring
 * progress and showing an intro dialog. It can launch the circuit mini-game for a result and, when
 * that result names a circuit, tells the renderer to fix the matching circuit type.
 */
package com.fennotia.games.ThreeDLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

public class ActivityFragmentGame extends ActivityGame {
	private static final String LOG_TAG = ActivityFragmentGame.class.getSimpleName();

	/**
	 * Created in onCreate before any other use; every lifecycle forward and renderer call below
	 * goes through it, so it must exist before setContentView and the later callbacks.
	 */
	public ThreeDAppView _ThreeDAppView;

	static final int MENU_DEBUG_CAMERA = Menu.FIRST + 3;
	static final int MENU_DEBUG_DOORS = Menu.FIRST + 4;
	static final int RETURN_CODE_MINI_GAME = 0;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
 	{
        super.onCreate(savedInstanceState);

        _ThreeDAppView = new ThreeDAppView(this);
       	//set landscape mode
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
       	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       	// The flag defaults to true, so an intent without the extra loads saved progress; only an
       	// explicit false starts fresh and shows the intro.
       	boolean loadGame = getIntent().getBooleanExtra("com.fennotia.games.threedapp.loadgame", true);
       	_ThreeDAppView._renderer.bLoadProgress = loadGame;
       	if(!loadGame)
       	{
       		intro();

       	}
       	// Rewriting the extra to true means any later read of this same intent sees a load
       	// request, so the intro is not shown again.
       	getIntent().removeExtra("com.fennotia.games.threedapp.loadgame");
       	getIntent().putExtra("com.fennotia.games.threedapp.loadgame", true);


       	setContentView(_ThreeDAppView);

    }

    private void intro()
    {
    	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

    	    // set the message to display
    	    alertbox.setTitle(R.string.welcometext);
    	    alertbox.setMessage(R.string.introtext);

    	    // add a neutral button to the alert box and assign a click listener
    	    alertbox.setNeutralButton("Lets get to it", new DialogInterface.OnClickListener() {

    	        // click listener on the alert box
    	        public void onClick(DialogInterface arg0, int arg1) {
    	            // the button was clicked
    	        }
    	    });

    	    // show it
    	    alertbox.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	// Debug entries are added after the base menu items and only when DEV_MODE is set.
    	if(DEV_MODE)
    	{
	    	menu.add(0, MENU_DEBUG_CAMERA, 0, "Debug Cameras");
		    menu.add(0, MENU_DEBUG_DOORS, 0, "Debug OpenDoors");
    	}
	    return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);

	    // The base items are already acted on by the super call above; this switch only adds the
	    // two debug toggles.
	    switch (item.getItemId()) {
	        case MENU_DEBUG_CAMERA:
	        	_ThreeDAppView._renderer.toggleDebugCamerasEnable();
	            return true;
	        case MENU_DEBUG_DOORS:
	    		_ThreeDAppView._renderer.toggleDebugDoorLocks();
	    		return true;
	
	    }
	    return false;
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        _ThreeDAppView.onResume();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        _ThreeDAppView.onPause();
    }

    @Override
    public void onStop() 
    {
    	super.onStop();
        _ThreeDAppView.onStop();
    }

	@Override
	protected void setSpeaker(TextToSpeech _tts) 
	{	 _ThreeDAppView._renderer.setSpeaker(_tts);}

	@Override
	protected void elementSelected(boolean _selected)
	{
		 _ThreeDAppView._hudSelected = _selected;
	}
	@Override
	protected void endPress(boolean _selected)
	{
		 _ThreeDAppView._endDownPress = _selected;
	}

	public void RunMiniGame()
	{
		Intent miniGameIntent = new Intent(this, ActivityNanoBots.class);
		// The request code is what onActivityResult matches to recognise the mini-game's answer.
		startActivityForResult(miniGameIntent, RETURN_CODE_MINI_GAME);
	}
    @Override public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
        case (RETURN_CODE_MINI_GAME) : {
	          if (resultCode == Activity.RESULT_OK) {
	        	  // The extra holds a circuit name; Power, Basic and Physics map to enum values,
	        	  // and null or any other string changes nothing.
	        	  String circuitFixed = data.getStringExtra("circuitFixed");
	        	  if(circuitFixed != null)
	        	  {
		        	  if(circuitFixed.contentEquals("Power"))
		        	  {
		        		  _ThreeDAppView._renderer.fixCircuit(CircuitType.Power);
		        	  }
		        	  else if(circuitFixed.contentEquals("Basic"))
		        	  {
		        		  _ThreeDAppView._renderer.fixCircuit(CircuitType.Basic);
		        	  }
		        	  else if(circuitFixed.contentEquals("Physics"))
		        	  {
		        		  _ThreeDAppView._renderer.fixCircuit(CircuitType.Physics);
		        	  }
	        	  }
	          }
          }break;
        }
    }

    public static enum CircuitType
    {
    	None,
    	Power,
    	Basic,
    	Physics
    }

}

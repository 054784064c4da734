/*
 * Runs the circuit-repair mini-game: it shows its view and at once asks the player which circuit
 * to patch. Each dialog button records an OK result carrying a circuit name in the circuitFixed
 * extra, which the launching game reads back once this activity finishes.
 */
package com.fennotia.games.ThreeDLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

public class ActivityNanoBots extends ActivityGame {
    private static final String LOG_TAG = ActivityNanoBots.class.getSimpleName();

	public NanoBotsView _NanoBotsView;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) 
 	{
        super.onCreate(savedInstanceState);
        // Created before intro and setContentView, and used by the lifecycle forwards and
        // setSpeaker.
        _NanoBotsView = new NanoBotsView(this);
        intro();

       	setContentView(_NanoBotsView);

    }

    private void intro()
    {
    	AlertDialog.Builder alertDialogChooseTarget = new AlertDialog.Builder(this);
    	alertDialogChooseTarget.setTitle("Choose Target");
		alertDialogChooseTarget.setMessage("Some of your circuits seem to have broken during the tumble down the garbage chute.  You can temporaraly patch your curcuitory to allow you to perform the requested action. Choose a circuit to fix");
		// Button-to-name pairing: negative gives Basic, neutral gives Physics, positive gives
		// Power; the names must match the strings the launching activity compares against.
		alertDialogChooseTarget.setNegativeButton("Central proccessor - used to process basic operations", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				returnCircuitFixed("Basic");
			}
    	});
		alertDialogChooseTarget.setNeutralButton("Physics Chip - used to maintain balance during lifting and leveraging operations", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				returnCircuitFixed("Physics");
			}
    	});
		alertDialogChooseTarget.setPositiveButton("??? - unknown", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			returnCircuitFixed("Power");
    		}
    	});
		alertDialogChooseTarget.show();

    }

    /**
     * Only sets the result and does not finish; a later choice would overwrite it, and if no
     * button is picked the default cancelled result stands.
     */
    private void returnCircuitFixed(String _result)
    {       Intent resultIntent = new Intent();
            resultIntent.putExtra("circuitFixed", _result);
            setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        _NanoBotsView.onResume();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        _NanoBotsView.onPause();
    }

	@Override
	protected void setSpeaker(TextToSpeech _tts) 
	{	 _NanoBotsView._renderer.setSpeaker(_tts);}

}

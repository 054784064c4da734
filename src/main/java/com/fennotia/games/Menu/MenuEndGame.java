/*
 * Full-screen landscape end-of-game screen. On creation it shows a chain of two dialogs and lays
 * out buttons that leave, send feedback, open the studio web page or store search, or scroll the
 * page. It also plays a one-shot sound when the saved settings allow. The MediaPlayer field is
 * shared between the sound method and the lifecycle callbacks, which pause, resume and release it.
 */
package com.fennotia.games.Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;

import com.fennotia.games.ThreeDLib.R;
import com.fennotia.games.ThreeDLib.SettingsSaver;

public class MenuEndGame extends Activity {

	/**
	 * Null until playEndingSound succeeds, and null again after onStop releases it; the lifecycle
	 * callbacks check it before every use.
	 */
	MediaPlayer mp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set the properties of this activity (APP) we need this before the set content view call.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  //Hide Notification Bar

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Only builds and shows the dialog; the layout set next still fills the window behind it.
        displayEndGameDescription();

        //raw layout embedded within activity
        setContentView(R.layout.endgame);

        //Main menu (Main_menu2)
        Button mainMenuButton = (Button) findViewById(R.id.Main_menu2);
        mainMenuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			} 	
        });
        
        //Send feedback (Send_feedback)
        Button sendFeedbackButton = (Button) findViewById(R.id.Send_feedback);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			   String [] address = {"info@studio.example",""};
			   // The mail app receives the recipients, a fixed subject and the plain-text type;
			   // the body is left empty.
			   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);		   
			   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback");
			   emailIntent.setType("text/plain");
			   startActivity(emailIntent);				     	     
			} 	
        });
       
        //Web page (Web_page_sapling)
        Button webButton = (Button) findViewById(R.id.Web_page_sapling);
        webButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				startActivity(browserIntent);
				
			} 	
        });
       
        //Market (Market), falls back to the web page when no market app is installed
        Button marketButton = (Button) findViewById(R.id.Market);
        marketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A device without an app for the market scheme throws ActivityNotFoundException,
				// and the catch opens the same web page as the web button instead.
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
					startActivity(browserIntent);
				}
			} 	
        });
        
        //Coming soon (Comming_soon)
        Button instructionsButton = (Button) findViewById(R.id.Comming_soon);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ScrollView scroll = (ScrollView) findViewById(R.id.EndGameScroll);
				// Scrolls the end-game page to a fixed vertical offset in pixels, keeping the
				// horizontal position at the start.
				scroll.scrollTo(0, 219);			
			} 	
        });
                
        // Sound plays only when the saved setting allows it; otherwise mp stays null and the
        // lifecycle callbacks do nothing.
        SettingsSaver settingsSaver = new SettingsSaver();
		boolean soundEnabled = settingsSaver.isSoundEnabled(this);
		
		if(soundEnabled){
			playEndingSound();
		}
	}
	
	/**
	 * Any earlier player is stopped and released first, so two players never hold the sound at
	 * once; create may return null, and then nothing plays.
	 */
	protected void playEndingSound() {
 	   	// Release any resource from previous MediaPlayer
		if(mp!=null){
			mp.stop(); 
			mp.release(); 
			mp=null;
		}        
		mp = MediaPlayer.create(this, R.raw.electricity_high_voltage_spark);
		if(mp != null){
			mp.setLooping(false);
			mp.start();
		}
        }
	
	/**
	 * The second dialog appears only after this one's ok button is pressed, so the two messages
	 * show one after the other instead of stacked.
	 */
	private void displayEndGameDescription(){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(R.string.chaptercompletetext);
		alertbox.setMessage(R.string.endingtext);
		alertbox.setNeutralButton("ok", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int which) {
				displayGotoMarketText();
			}
		});
		alertbox.show();
	}

	/**
	 * Its ok handler is empty, so pressing it only dismisses the dialog.
	 */
	private void displayGotoMarketText(){
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(R.string.completetitle);
		alertbox.setMessage(R.string.completetext);
		alertbox.setNeutralButton("ok", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertbox.show();
	}
	
	/**
	 * Restarts the sound only if a player still exists; after onStop has released it, returning
	 * here stays silent, because only onCreate creates a new player.
	 */
	@Override 
	public void onResume() 
	{
		super.onResume();
		
		if(mp != null){
			mp.start();
		}
	}
    
	@Override 
	public void onPause() 
	{
		super.onPause();
		// Do not pause the audio if disabled or not available
		if(mp != null){
			mp.pause();
		}
	}
	    
	/**
	 * Releases the player and clears the field, so later onResume and onPause calls see null.
	 */
	@Override 
	public void onStop() 
	{
		super.onStop();
		// Release the audio if available
		if(mp != null){
			mp.stop(); 
			mp.release(); 
			mp=null;
		}
	}
}

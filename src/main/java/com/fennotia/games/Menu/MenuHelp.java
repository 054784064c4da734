/*
 * Full-screen landscape help screen whose buttons show credits, send feedback by mail, open the
 * studio web page or store search, and scroll the help text to a fixed offset. It keeps no state:
 * each button only starts an intent, shows a dialog or scrolls.
 */
package com.fennotia.games.Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fennotia.games.ThreeDLib.R;

public class MenuHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set the properties of this activity (APP) we need this before the set content view call.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  //Hide Notification Bar

        // Landscape is forced, as on the other menu screens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //raw layout embedded within activity
        setContentView(R.layout.help);

        // Image Button (Title)
        ImageView TitleButton = (ImageView) findViewById(R.id.Title);
        // The title image opens the same credits dialog as the main menu's title image.
        TitleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showCredits();
			}
		});
        
        //Send feedback (Send_feedback)
        Button sendFeedbackButton = (Button) findViewById(R.id.Send_feedback);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			   // Builds a plain-text send intent with a fixed recipient list and subject, leaving
			   // the body for the user to write.
			   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			   String [] address = {"info@studio.example",""};
			   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, address);		   
			   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback");
			   emailIntent.setType("text/plain");
			   startActivity(emailIntent);				     	     
			} 	
        });
       
        //Web page (Web_page_sapling)
        Button webButton = (Button) findViewById(R.id.Web_page_sapling);
        // Opens the studio page in whatever app handles web views.
        webButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
				startActivity(browserIntent);
				
			} 	
        });
       
        //Market (Market), falls back to the web page when no market app is installed
        Button marketButton = (Button) findViewById(R.id.Market);
        // The market scheme needs a store app; if none can handle it, ActivityNotFoundException is
        // caught and the web page opens instead.
        marketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
					startActivity(browserIntent);
				} catch (ActivityNotFoundException e){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
					startActivity(browserIntent);
				}
			} 	
        });
        
        //Instructions (Instructions)
        Button instructionsButton = (Button) findViewById(R.id.Instructions);
        instructionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ScrollView scroll = (ScrollView) findViewById(R.id.HelpScroll);
				// Jumps to a fixed vertical pixel offset in the help scroll view instead of a
				// measured view position, so layout changes above it shift what appears.
				scroll.scrollTo(0, 219);			
			} 	
        });
	}

	/**
	 * Its single button has an empty handler, so pressing it just dismisses the dialog.
	 */
	protected void showCredits() {
		AlertDialog.Builder alertDialogCredits = new AlertDialog.Builder(this);
		alertDialogCredits.setTitle(R.string.credits_title);
		alertDialogCredits.setMessage(R.string.credits_text);
		alertDialogCredits.setNeutralButton("OK, lets play", new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialogCredits.show();
	}	

}

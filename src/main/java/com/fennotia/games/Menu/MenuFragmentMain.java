/*
 * Full-screen landscape main menu that leads to the game, settings, help, a mini-game and the
 * studio web page. What the start button does depends on whether a saved level exists in shared
 * preferences. The button is rebound on every resume, so it follows saves made while playing. When
 * the saved sound setting is on, a dialog asks whether to enable sound; accepting plays a one-shot
 * sound through the shared MediaPlayer field, which the lifecycle callbacks pause, resume and
 * release.
 */
package com.fennotia.games.Menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fennotia.games.ThreeDLib.ActivityFragmentGame;
import com.fennotia.games.ThreeDLib.ActivityNanoBots;
import com.fennotia.games.ThreeDLib.R;
import com.fennotia.games.ThreeDLib.SettingsSaver;
import com.fennotia.games.ThreeDLib.ThreeDAppRenderer;

public class MenuFragmentMain extends Activity {

	private static final String LOG_TAG  = MenuFragmentMain.class.getSimpleName();
	/**
	 * Null until the sound prompt is accepted, and null again after onStop releases it.
	 */
	MediaPlayer mp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Set the properties of this activity (APP) we need this before the set content view call.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  //Hide Notification Bar

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        //raw layout embedded within activity
        setContentView(R.layout.main);

        //create new empty game - start new game
        setStartButton(isSaveGameAvaliable());

        //Title button (Title)
        ImageView TitleButton = (ImageView) findViewById(R.id.Title);
        TitleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showCredits();
			}
		});
        
        //Setting button (Settings)
        Button OptionsButton = (Button) findViewById(R.id.Settings);
        OptionsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent OptionsIntent = new Intent(MenuFragmentMain.this, MenuSettings.class);
				startActivity(OptionsIntent);
			} 	
        });
    
        //Help button (Help)
        Button HelpButton = (Button) findViewById(R.id.Help);
        HelpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent HelpIntent = new Intent(MenuFragmentMain.this, MenuHelp.class);
				startActivity(HelpIntent);
			} 	
        });        
        
        //NanoBots minigame (NanoBots)
        Button NanoBotsButton = (Button) findViewById(R.id.NanoBots);
        NanoBotsButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			Intent MiniGameIntent = new Intent(MenuFragmentMain.this, ActivityNanoBots.class);
    			startActivity(MiniGameIntent);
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
        
		// The prompt shows only while the stored setting is on; declining turns the setting off,
		// so later launches skip the prompt.
		SettingsSaver settingsSaver = new SettingsSaver();
		boolean soundEnabled = settingsSaver.isSoundEnabled(this);
		
		if(soundEnabled){
			promptEnableSound();
		}
	}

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

	/**
	 * Stops the player only if it is playing, releases it, then creates a fresh one; create can
	 * return null, and then the screen stays silent.
	 */
	protected void playStartUpSound() {
  	   	// Release any resource from previous MediaPlayer
		if(mp!=null){
			if(mp.isPlaying()){
				mp.stop(); 
			}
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
	 * Only a refusal is written to settings; passing true stores nothing, since the prompt appears
	 * only while sound is already on.
	 */
	protected void soundEnabled(boolean enable) {
		if(!enable){
			SettingsSaver settingsSaver = new SettingsSaver();
			settingsSaver.disableSound(this);
		}
		
	}

	protected void promptEnableSound() {
		AlertDialog.Builder alertDialogContinue = new AlertDialog.Builder(this);

		
		alertDialogContinue.setMessage("Enable Sound?");
		// Accepting plays the sound at once; soundEnabled(true) changes no stored setting.
		alertDialogContinue.setPositiveButton("You betcha", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				playStartUpSound();
				soundEnabled(true);
			}
		});

		alertDialogContinue.setNegativeButton("Not on my watch", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				soundEnabled(false);
			}
		});			

		alertDialogContinue.show();
	}

	/**
	 * Adds no behaviour beyond the base class.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A save counts as present when the preferences file named by the renderer holds a
	 * currentLevel string other than "none"; a missing key reads as "none", so a fresh install
	 * returns false.
	 */
	protected boolean isSaveGameAvaliable() {
		boolean savedGameAvaliable = false;
	
		//get shared prefs
		SharedPreferences  settings = this.getSharedPreferences(ThreeDAppRenderer.SAVE_FILE_NAME,MODE_PRIVATE);
		
		//See if there are any saved prefs
		if(settings!=null){
		
			// With the default "none", a missing key looks the same as an explicit "none" entry.
			String currentLevel = settings.getString("currentLevel", "none");
		
			if(!currentLevel.contentEquals("none")){
				savedGameAvaliable = true;
			} else {
				savedGameAvaliable = false;
			}
		} 
		
		return savedGameAvaliable;
	}

	/**
	 * Each call replaces the start button's click listener, so calling it again after a save
	 * appears or disappears switches between a direct start and the resume dialog.
	 */
	private void setStartButton(boolean savedGameAvaliable){
		//Start game (StartGame)
        Button StartGameButton = (Button) findViewById(R.id.StartGame);
        if(!savedGameAvaliable){
            StartGameButton.setOnClickListener(new View.OnClickListener() {
      			public void onClick(View view) {
      				Intent StartGameIntent = new Intent(MenuFragmentMain.this, ActivityFragmentGame.class);
      				// The boolean extra tells the game activity whether to load the save; false
      				// starts a new game.
      				StartGameIntent.putExtra("com.fennotia.games.threedapp.loadgame", false);
      				startActivity(StartGameIntent);
      			} 	
            }); 
        } else {
            // With a save present, tapping start asks first: Continue passes true to load the
            // save, and New Game passes false.
            StartGameButton.setOnClickListener(new View.OnClickListener() {
      			public void onClick(View view) {
      				AlertDialog.Builder alertDialogContinue = new AlertDialog.Builder(MenuFragmentMain.this);	
      				
      				alertDialogContinue.setMessage("Resume last game?");
      				alertDialogContinue.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
      					public void onClick(DialogInterface dialog, int which) {
      						Intent StartGameIntent = new Intent(MenuFragmentMain.this, ActivityFragmentGame.class);
      						StartGameIntent.putExtra("com.fennotia.games.threedapp.loadgame", true);
      						startActivity(StartGameIntent);
      					}
      				});

      				alertDialogContinue.setNegativeButton("New Game", new DialogInterface.OnClickListener() {
      					public void onClick(DialogInterface dialog, int which) {
      						Intent StartGameIntent = new Intent(MenuFragmentMain.this, ActivityFragmentGame.class);
      						StartGameIntent.putExtra("com.fennotia.games.threedapp.loadgame", false);
      						startActivity(StartGameIntent);
      					}
      				});			

      				alertDialogContinue.show();
      			} 	
            });
        } 
	} 

	/**
	 * Resumes a player that survived onPause, and re-checks the save so the start button matches
	 * any progress stored while the game ran.
	 */
	@Override 
	public void onResume() {
		super.onResume();
		
		if(mp != null){
			mp.start();
		}

		setStartButton(isSaveGameAvaliable());
	}
    
	@Override 
	public void onPause() {
		super.onPause();
		// Do not pause the audio if disabled or not available
		if( mp!= null && mp.isPlaying()){
			mp.pause();
		}
	}
	    
	/**
	 * Releases the player and clears the field, so after returning onResume finds nothing to
	 * restart and the sound is not replayed.
	 */
	@Override 
	public void onStop() {
		super.onStop();
		// Release the audio if available
		if(mp != null){
			if(mp.isPlaying()){
				mp.stop(); 
			}
			mp.release(); 
			mp=null;
		}
	}
}

/*
 * Binds the settings screen's toggles and seek bars to SettingsSaver. The activity is passed to
 * SettingsSaver to load on create and on each resume, and to save on pause and on stop. The public
 * getters and setters turn widget state into values and back; for example, the effects seek bar's
 * progress of 0 to 100 becomes a volume of 0.0 to 1.0. The effects toggle and volume are kept
 * coupled: turning effects on at zero volume sets it to 0.5, and setting a volume that rounds down
 * to zero switches effects off and hides its controls.
 */
package com.fennotia.games.Menu;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennotia.games.ThreeDLib.R;
import com.fennotia.games.ThreeDLib.SettingsSaver;

public class MenuSettings extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Get rid of notification bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
    	
		// And force landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		
        /** Set the main view contents */
        setContentView(R.layout.settings);
    	
		// Add button handlers
		ToggleButton ButtonToggleEffects = (ToggleButton)findViewById(R.id.SettingsSoundEffects);
		if (ButtonToggleEffects != null)
		{
			ButtonToggleEffects.setOnClickListener(new View.OnClickListener()
				{
	  				public void onClick(View v) {
	  					ToggleButton toggle = (ToggleButton)v;
	  					enableEffects(toggle.isChecked());
	  					// getEffectsVolume is read after enableEffects has checked the toggle;
	  					// otherwise it would always report 0 and the slider would be reset every
	  					// time. A toggle switched on over a slider at 0 is moved to 0.5, so
	  					// effects are never on but silent.
	  					if ((toggle.isChecked()==true) && (getEffectsVolume()<=0.0f))
	  						setEffectsVolume(0.5f);
	  				}
	  			});
		}

		loadSettings();
		
    }
    
    private void loadSettings()
    {
    	new SettingsSaver().loadSettings(this, this);
    }

    public float getMusicVolume()
    {
    	return 0.0f;
    }

    /**
     * Reports 0 whenever effects are off, whatever the slider holds; otherwise it maps progress to
     * a fraction, e.g. progress 75 gives 0.75.
     */
    public float getEffectsVolume()
    {
		ToggleButton ButtonToggle = (ToggleButton)findViewById(R.id.SettingsSoundEffects);
		if ((ButtonToggle != null) && (ButtonToggle.isChecked()))
		{
			SeekBar ButtonVol = (SeekBar)findViewById(R.id.SettingsSoundEffectsVolume);
			if (ButtonVol != null)
			{
				return ButtonVol.getProgress() / 100.0f;
			}
		}
		
    	return 0f;
    }
    
    private void enableMusic(boolean enable)
    {
		ToggleButton ButtonToggle = (ToggleButton)findViewById(R.id.SettingsMusic);
		if (ButtonToggle != null)
		{
			ButtonToggle.setChecked(enable==true);
		}
		
		int vis = View.INVISIBLE;
		if (enable==true) vis = View.VISIBLE;

		TextView ButtonVolText = (TextView)findViewById(R.id.SettingsMusicVolumeText);
		if (ButtonVolText != null)
		{
			ButtonVolText.setVisibility(vis);
		}

		SeekBar ButtonVol = (SeekBar)findViewById(R.id.SettingsMusicVolume);
		if (ButtonVol != null)
		{
			ButtonVol.setVisibility(vis);
		}
    }
    

    /**
     * Keeps the toggle and the visibility of the effects volume label and slider in step.
     * INVISIBLE keeps their layout space, so the screen does not shift when they are hidden.
     */
    private void enableEffects(boolean enable)
    {
		ToggleButton ButtonToggle = (ToggleButton)findViewById(R.id.SettingsSoundEffects);
		if (ButtonToggle != null)
		{
			ButtonToggle.setChecked(enable==true);
		}

		int vis = View.INVISIBLE;
		if (enable==true) vis = View.VISIBLE;

		TextView ButtonVolText = (TextView)findViewById(R.id.SettingsSoundEffectsVolumeText);
		if (ButtonVolText != null)
		{
			ButtonVolText.setVisibility(vis);
		}

		SeekBar ButtonVol = (SeekBar)findViewById(R.id.SettingsSoundEffectsVolume);
		if (ButtonVol != null)
		{
			ButtonVol.setVisibility(vis);
		}
    }
    
    public void setMusicVolume(float vol)
    {
    }

    /**
     * The volume is truncated to whole percent before the on/off test, so anything below 0.01
     * counts as off. Example: 0.005 gives 0, which unchecks effects and hides the slider, while
     * 0.5 checks the toggle and sets the progress to 50.
     */
    public void setEffectsVolume(float vol)
    {
       	int volume = (int)(vol*100);
    	enableEffects (volume > 0);

		SeekBar ButtonVol = (SeekBar)findViewById(R.id.SettingsSoundEffectsVolume);
		if (ButtonVol != null)
		{
			ButtonVol.setProgress((int)(vol*100.0f));
		}

    }
    
    public boolean getVibrationEnabled()
    {
		ToggleButton ButtonToggle = (ToggleButton)findViewById(R.id.SettingsVibration);
		if (ButtonToggle != null)
		{
			return ButtonToggle.isChecked();
		}
		
		return false;
    }
    
    public void setVibrationEnabled(boolean enabled)
    {
		ToggleButton ButtonToggle = (ToggleButton)findViewById(R.id.SettingsVibration);
		if (ButtonToggle != null)
		{
			ButtonToggle.setChecked(enabled);
		}		
    }
    
    /**
     * Returns the slider's raw progress, or 1 when the layout has no such slider.
     */
    public int getClutterLevel()
    {
		int level = 1;
    	
		SeekBar ButtonLevel = (SeekBar)findViewById(R.id.SettingsGraphicsClutterLevel);
		if (ButtonLevel != null)
		{
			level = ButtonLevel.getProgress();
		}
		
	    return level;
    }
    
    public void setClutterLevel(int level)
    {
		SeekBar ButtonLevel = (SeekBar)findViewById(R.id.SettingsGraphicsClutterLevel);
		if (ButtonLevel != null)
		{
			ButtonLevel.setProgress(level);
		}
    }

	/**
	 * Reloads on every resume so the widgets show the saved values; on first start this runs right
	 * after the load in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadSettings();
	}

	/**
	 * The same save also runs in onStop, so a normal exit writes the current widget values twice.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		SettingsSaver mSaver = new SettingsSaver();
		mSaver.saveSettings(this,this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		SettingsSaver mSaver = new SettingsSaver();
		mSaver.saveSettings(this,this);
	}
}

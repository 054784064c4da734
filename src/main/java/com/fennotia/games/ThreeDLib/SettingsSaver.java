/*
 * Stores four user settings (music volume, effects volume, vibration flag and clutter level) in a
 * private SharedPreferences file and reads them back into either the settings menu or the
 * renderer. saveSettings clears the file and then writes all four keys. disableSound overwrites
 * only the two volumes with zero. isSoundEnabled reports sound as off only when both stored
 * volumes are exactly zero. Both load methods use the same defaults (0.5, 0.5, true, 1), so
 * missing keys give the same values whichever target is loaded.
 */
package com.fennotia.games.ThreeDLib;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennotia.games.Menu.MenuSettings;

public class SettingsSaver
{
   
   /**
    * Every method opens the file under this name, so changing it makes earlier saved values
    * unreachable.
    */
   String SETTINGS_FILE_NAME = "settingsfile";
   
   public boolean saveSettings(MenuSettings settingsMenu, Context context)
   {
      boolean succesfulSave = false;
      if( settingsMenu != null)
      {
         SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE); 
         SharedPreferences.Editor editor = settings.edit();
         // Clearing first means any key other than the four written below is dropped on each save.
         editor.clear();
         editor.putFloat("musicVolume", settingsMenu.getMusicVolume());
         editor.putFloat("effectsVolume", settingsMenu.getEffectsVolume());
         editor.putBoolean("vibrationEnabled", settingsMenu.getVibrationEnabled());
         editor.putInt("clutterLevel", settingsMenu.getClutterLevel());
         // commit writes the file before returning, but its result is ignored, so true is returned
         // whenever the menu is non-null.
         editor.commit();
         succesfulSave = true;
      }
      return succesfulSave;
   }
   
   public boolean disableSound(Context context)
   {
      SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE); 
      SharedPreferences.Editor editor = settings.edit();
      // Only the volume keys change here; the stored vibration and clutter values are left as they
      // are.
      editor.remove("musicVolume");
      editor.putFloat("musicVolume", 0.0f); 
      editor.remove("effectsVolume");
      editor.putFloat("effectsVolume", 0.0f); 
      editor.commit();
      return true;
   }
   
   public boolean isSoundEnabled(Context context)
   {
      boolean soundEnabled = true;
      SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
      if( settings != null)
      {
         // Missing keys read as 0.5, so a file that was never saved counts as enabled; for
         // example, music 0 with effects 0.3 still returns true.
         if((settings.getFloat("musicVolume", 0.5f) == 0.0f) && (settings.getFloat("effectsVolume", 0.5f) == 0.0f))
            soundEnabled = false;
      }
      return soundEnabled;
   }
   
   public boolean loadSettings(ThreeDAppRenderer game)
   {
      boolean succesfulLoad = false;
      if( game != null)
      {
         SharedPreferences settings = game.getContext().getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
         if( settings != null)
         {
            // Writes straight into the renderer's fields, using the same keys and defaults as the
            // menu overload below.
            game.mMusicVol = settings.getFloat("musicVolume", 0.5f);
            game.mEffectsVol = settings.getFloat("effectsVolume", 0.5f);
            game.mVibrationEnabled = settings.getBoolean("vibrationEnabled", true);
            game.mClutterLevel = settings.getInt("clutterLevel", 1);
         }
         succesfulLoad = true;
      }
      return succesfulLoad;
   }
   
   public boolean loadSettings(MenuSettings settingsMenu, Context context) 
   {
      boolean succesfulLoad = false;
      if( settingsMenu != null)
      {
         SharedPreferences settings = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
         if( settings != null)
         {
            settingsMenu.setMusicVolume(settings.getFloat("musicVolume", 0.5f));
            settingsMenu.setEffectsVolume(settings.getFloat("effectsVolume", 0.5f));
            settingsMenu.setVibrationEnabled(settings.getBoolean("vibrationEnabled", true));
            settingsMenu.setClutterLevel(settings.getInt("clutterLevel", 1));
         }
         succesfulLoad = true;
      }
      return succesfulLoad;
   }

}

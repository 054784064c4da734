/*
 * Receives the TextToSpeech engine's init result for the app view. On success, and once UK English
 * is accepted, it hands the engine to the view's renderer as its speaker; otherwise it logs an
 * error. mTts is public and must be assigned, with this object as its listener, before onInit
 * runs. onPause stops any speech in progress, while onDestroy stops the engine and shuts it down.
 */
package com.fennotia.games.ThreeDLib;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TextToSpeechListener implements TextToSpeech.OnInitListener
{
   /** Tag name to be used in logs */
   private static final String LOG_TAG = TextToSpeechListener.class.getSimpleName();

   /** Handle to Textto Speech (TTS Engine) */
   public TextToSpeech mTts = null;

   private ThreeDAppView mThreeDAppView = null;

   public TextToSpeechListener(ThreeDAppView _ThreeDAppView)
   {
      mThreeDAppView = _ThreeDAppView;
   }

   public void onDestroy() 
   {
      // Don't forget to shutdown mTts!
      if(mTts != null)
      {
         mTts.stop();
         mTts.shutdown();
      }
   }

   @Override
   public void onInit(int status) 
   {
      if(status == TextToSpeech.SUCCESS) 
      {
         // Dereferences mTts, so the engine field must already be set when the callback arrives.
         int result = mTts.setLanguage(Locale.UK);
         if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
            Log.e(LOG_TAG, "Language is not available.");
         else
            mThreeDAppView._renderer.setSpeaker(mTts);
      } else 
      {
         Log.e(LOG_TAG, "Could not initialize TextToSpeech.");
      }		
   }

   protected void onResume()
   {
   }

   protected void onPause()
   {
      if(mTts != null)
         mTts.stop();
   }
}

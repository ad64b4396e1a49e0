/*
 * Handles the text-to-speech engine's init result: on failure it shows a long toast with the
 * status code, and on success it sets the shared WaveServer.ttsReady flag.
 */
package com.valleno.wavewear;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

final class TtsInitListener implements TextToSpeech.OnInitListener
{
   @Override
   public void onInit(int status)
   {
     if (status != TextToSpeech.SUCCESS)
        Toast.makeText(WaveServer.appContext,"tts init error="+Integer.toString(status),Toast.LENGTH_LONG).show();
     else
     {
       WaveServer.ttsReady = true;
     }
   }
 }

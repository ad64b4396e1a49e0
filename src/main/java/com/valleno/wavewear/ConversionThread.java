/*
 * Runs a conversion of value from source to target on its own thread. Unless the outcome clears
 * the text, it then expands the message template, stores the resulting text in a calculator slot
 * and queues it on the shared text-to-speech engine. Call start(), not run(), to keep this work
 * off the caller's thread.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.os.Build;
import android.speech.tts.TextToSpeech;

/**
 * The annotation only silences lint; the speak call below is still guarded by a runtime version
 * check.
 */
@TargetApi(23)
public class ConversionThread  extends Thread
{
	String source;
	String target;

	double value;
	String text;

	public ConversionThread (double v, String s, String t, String m)
	{
		value = v;
		source = s;
		target = t;
		text = m;
	}

	public void run ()
	{
		// Convert the unit and speak it.
		ConversionResult result =
				UnitConverter.convert (value, source, target);
		// With no result the given text is kept. Code 1 stores the converted amount and keeps the text, and
		// every other code clears it so nothing is spoken.
		if (result != null)
		{
			switch (result.status)
			{
				case 1:
					Calculator.variables[Calculator.lastNumberSlot].value =
							result.converted;
					break;
				case 2:
					text = "";
					break;
				case 3:
					text = "";
					break;
				case 4:
					text = "";
					break;
				default:
					text = "";
					break;
			}
		}

		// text must not be null here, so a null message combined with a null result or status 1
		// would throw.
		if (text.length () > 0)
		{
			String speech = MainActivity.expandTemplate (text);
			// If the template expands to nothing, nothing is stored and nothing is spoken.
			if (speech.length () > 0)
			{
				// A lower case "us" between spaces is changed to "US".
				speech = speech.replace (" us ", " US ");
				// The slot is stored before the speech check, so it holds the text even when the
				// engine is not ready.
				Calculator.variables[Calculator.lastTextSlot].value = speech;
				// This speak signature needs API 21. QUEUE_ADD appends to any speech already
				// queued.
				if (WaveServer.ttsReady && CommandRunner.sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
					WaveServer.textToSpeech.speak (speech, TextToSpeech.QUEUE_ADD, null,
							"test");
			}
		}
	}
}

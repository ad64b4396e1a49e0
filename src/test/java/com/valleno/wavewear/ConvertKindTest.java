/*
 * Runs convert commands against a local HTTP rate server, started first and stopped in finally
 * even if an assertion fails. The server's URL is stored as RateHost before any run, so currency
 * lookups go to it. Speech is produced on ConversionThread threads, so each spoken result is
 * awaited by count, counted from a baseline taken after the engine is ready. A value the
 * Calculator cannot evaluate adds nothing to that count.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CurrencyRateServer;

/** Convert units and currencies (19), the rates from the stand-in CurrencyRateServer. */
@RunWith(RobolectricTestRunner.class)
public class ConvertKindTest {

    @Test
    public void convertUnitsAndCurrenciesEachTimeTheCommandRuns() throws Exception {
        CurrencyRateServer rates = new CurrencyRateServer();
        rates.start();
        try {
            PhoneApp.start();
            WaveServer.preferences.edit().putString("RateHost", rates.baseUrl()).commit();
            shadowOf(WaveServer.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);  // the speech engine is ready
            // The baseline makes every later count relative, so any speech before this point does
            // not matter.
            int said = spoken().size();
            FlickCommand miles = command(19);
            miles.convertValue = "2";
            miles.convertFrom = "miles";
            miles.convertTo = "kilometres";
            // %fs_last_conversion% is replaced by the result in the spoken text: 2 miles ×
            // 1.609344 = 3.218688, which is spoken as 3.219.
            miles.response = "That is%fs_last_conversion% kilometres";
            run(miles);
            assertEquals("That is 3.219 kilometres", awaitSpoken(said + 1));
            miles.convertValue = "a dozen";  // the Calculator cannot evaluate it: the command stops there
            run(miles);
            // Joining the threads first makes the unchanged count a real result rather than a read
            // taken too early.
            awaitSpeechThreads();
            assertEquals(said + 1, spoken().size());

            FlickCommand money = command(19);
            // The value is an expression: 4 × 2.5 gives 10 dollars to convert.
            money.convertValue = "4 * 2.5";
            money.convertFrom = "us dollars";
            money.convertTo = "euros";
            money.response = "Ten dollars is%fs_last_conversion% euros";
            run(money);
            assertEquals("Ten dollars is 9.697 euros", awaitSpoken(said + 2));
            run(money);
            // A second run speaks again and gives the same result.
            assertEquals("Ten dollars is 9.697 euros", awaitSpoken(said + 3));
            money.convertValue = "plenty";  // not a number: nothing is said
            run(money);
            awaitSpeechThreads();
            assertEquals(said + 3, spoken().size());

            // Nanometres, imperial fluid ounces, and a currency named by words another currency shares
            FlickCommand units = command(19);
            // 5,000,000 nanometres at 1,000,000 per millimetre is 5 mm, spoken without decimals.
            units.convertValue = "5000000";
            units.convertFrom = "nanometers";
            units.convertTo = "millimeters";
            units.response = "%fs_last_conversion% mm";
            run(units);
            assertEquals("5 mm", awaitSpoken(said + 4));
            // 20 imperial fluid ounces make exactly one imperial pint.
            units.convertValue = "20";
            units.convertFrom = "fluid ounces";
            units.convertTo = "pints";
            units.response = "%fs_last_conversion% pint";
            run(units);
            assertEquals("1 pint", awaitSpoken(said + 5));
            money.convertValue = "10";
            money.convertFrom = "south african rand";
            money.convertTo = "us dollars";
            money.response = "%fs_last_conversion% dollars";
            run(money);
            assertEquals(" 0.5314 dollars", awaitSpoken(said + 6));
        } finally {
            rates.stop();
        }
    }

    /** Waits for every conversion's speech thread to end. */
    private static void awaitSpeechThreads() throws Exception {
        // Only threads alive in this snapshot are joined; a thread started after the snapshot is
        // not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ConversionThread)
                thread.join();
        }
    }

    /** Waits for the speech thread of a conversion to say the given number of texts, and returns the last. */
    private static String awaitSpoken(int count) throws Exception {
        // Polls up to 100 × 50 ms, which is 5 seconds. On timeout the last text is still returned,
        // so the caller's assertEquals fails with the wrong text instead of hanging.
        for (int i = 0; i < 100 && spoken().size() < count; i++)
            Thread.sleep(50);
        return lastSpoken();
    }
}

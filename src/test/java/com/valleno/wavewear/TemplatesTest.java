/*
 * Checks response templates, the expressions between percent signs that are worked out when a
 * speak command (kind 16) runs. The spoken result is compared. Place lookups go to a MapsServer on
 * this machine, whose base URL is stored in the preferences under MapsHost. The finally block
 * stops that server. The default time zone is pinned so local times don't depend on the machine.
 * Calculator keeps its variables between runs, so an fs_date set in one template is still read by
 * later ones.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;

import java.util.Random;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.MapsServer;

/** Response templates: a place's time looked up through the stand-in MapsServer, and calculator functions. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @Test
    public void templatesLookUpAPlacesTimeAndCalculate() throws Exception {
        MapsServer maps = new MapsServer();
        maps.start();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            PhoneApp.start();
            WaveServer.preferences.edit().putString("MapsHost", maps.baseUrl()).commit();
            FlickCommand time = command(16);
            time.speakText = "Time";
            time.response = "At %fs_date = 'January 15 2030 at 9am'% here, in %fs_city = 'Tokyo'% it is %fs_date.fs_city%";
            run(time);
            // The place's time is the same instant shown in the place's zone: 9 AM in UTC reads 6
            // PM in Tokyo, nine hours ahead.
            assertEquals("At Tuesday the 15th of January 2030 9 00 AM here, in Tokyo it is Tuesday the 15th of January 2030 6 00 PM", lastSpoken());
            time.response = "%fs_date = 'xyzzy'%";  // a date not understood leaves no place from the lookup before
            run(time);
            // The variable's value is a DataRecord. A date that cannot be parsed empties its city,
            // so a later lookup starts with no place.
            assertEquals("", ((DataRecord) Calculator.variables[(Integer) Calculator.variableIndex.get("fs_date")].value).city);
            time.response = "In %fs_city = 'Atlantis'% it is %fs_date.fs_city%";  // a place not found
            run(time);
            assertEquals("In Atlantis it is ", lastSpoken());
            // Out of daylight saving in a zone that has it; a field read before more text; a place with an accent
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            time.response = "At %fs_date = 'January 15 2030 at 9am'% here, in %fs_city = 'Tokyo'% it is %fs_date.fs_city%";
            run(time);
            // In January London is at offset zero, so the output is the same as under UTC.
            assertEquals("At Tuesday the 15th of January 2030 9 00 AM here, in Tokyo it is Tuesday the 15th of January 2030 6 00 PM", lastSpoken());
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            time.response = "%fs_date.time + ' sharp'%, in %fs_city = 'São Paulo'% it is %fs_date.fs_city%";
            run(time);
            // fs_date still holds 9 AM UTC from the runs before. São Paulo is three hours behind
            // UTC, which gives 6 AM.
            assertEquals("9 00 AM sharp, in São Paulo it is Tuesday the 15th of January 2030 6 00 AM", lastSpoken());

            time.response = "%max 2 7%, %3 min 5%, %exp 0%, %todegrees toradians 90%";
            run(time);
            // max and min work both before and between their numbers: max 2 7 is 7 and 3 min 5 is
            // 3. exp 0 is 1, and todegrees of toradians 90 returns 90.
            assertEquals("7, 3, 1, 90", lastSpoken());
            // A name with capitals, a spoken minus after ")", a negative base to an odd power, rand
            Calculator.random.setSeed(7);
            time.response = "%Total = 6%, %Total * 2%, %(2 + 3) minus 1%, %-2 ^ 3%,%rand 1%";
            run(time);
            // Total keeps its capitals as a variable name, (2 + 3) minus 1 gives 4, and -2 ^ 3
            // gives -8 because an odd power keeps the sign.
            assertEquals("6, 12, 4, -8," + Calculator.formatNumber(new Random(7).nextDouble()), lastSpoken());
        } finally {
            maps.stop();
        }
    }
}

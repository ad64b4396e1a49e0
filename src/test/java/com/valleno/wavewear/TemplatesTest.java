package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertEquals;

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
            assertEquals("At Tuesday the 15th of January 2030 9 00 AM here, in Tokyo it is Tuesday the 15th of January 2030 6 00 PM", lastSpoken());
            time.response = "In %fs_city = 'Atlantis'% it is %fs_date.fs_city%";  // a place not found
            run(time);
            assertEquals("In Atlantis it is ", lastSpoken());

            time.response = "%max 2 7%, %3 min 5%, %exp 0%, %todegrees toradians 90%";
            run(time);
            assertEquals("7, 3, 1, 90", lastSpoken());
        } finally {
            maps.stop();
        }
    }
}

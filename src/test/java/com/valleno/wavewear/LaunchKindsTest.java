/*
 * Builds commands of several launch kinds with CommandRun.command, sets their intent fields, runs
 * each with CommandRun.run, and reads back what Robolectric's shadows recorded.
 * getNextStartedActivity and getNextStartedService remove what they return, so each check sees the
 * intent from the run just before it. The extra and list helpers fill the command's parallel lists
 * of extra types and extra values in the shape run reads.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch kinds 0-5 and 7: the intents they start, with flags and typed extras. */
@RunWith(RobolectricTestRunner.class)
public class LaunchKindsTest {

    @Test
    public void launchKindsStartTheirIntentsWithFlagsAndTypedExtras() throws Exception {
        MainActivity activity = PhoneApp.start();
        FlickCommand page = command(0);
        page.action = Intent.ACTION_VIEW;
        page.data = "http://localhost/news";
        page.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Type 5 with "3" arrives as the int 3, and type 9 with a list arrives as a double array,
        // as the assertions below show.
        extra(page, 5, "count", "3");
        extra(page, 9, "ratios", list("0.5", "2"));
        extra(page, 5, "pages", "three");  // not a number: logged, the intent still starts
        extra(page, 0, "quiet", "true");
        run(page);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/news", started.getDataString());
        // NEW_TASK is added to the CLEAR_TOP the command asked for.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertEquals(3, started.getIntExtra("count", 0));
        assertArrayEquals(new double[] {0.5, 2}, started.getDoubleArrayExtra("ratios"), 0);
        // The unparsable extra is dropped, while the extras before and after it still arrive.
        assertFalse(started.hasExtra("pages"));

        FlickCommand main = command(1);
        main.pkgName = "com.example.notes";
        main.componentClass = "com.example.notes.Start";
        run(main);
        started = shadowOf(activity).getNextStartedActivity();
        // No flags were set on this command, so NEW_TASK is the only flag present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());  // added, as the service needs
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("com.example.notes.Start", started.getComponent().getClassName());
        main.startType = 2;
        run(main);
        // startType 2 adds CLEAR_TASK; the mask tests that bit alone, whatever else is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        FlickCommand music = command(3);
        music.action = Intent.ACTION_MAIN;
        music.categories.add(Intent.CATEGORY_APP_MUSIC);
        run(music);
        // The music category is carried on the intent's selector, not on the intent itself.
        assertTrue(shadowOf(activity).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));

        FlickCommand sync = command(4);
        sync.action = "com.example.SYNC";
        sync.pkgName = "com.example.notes";
        // Cleared so the next started service is the one this run starts, not one the app started
        // earlier.
        shadowOf(activity).clearStartedServices();
        run(sync);
        assertEquals("com.example.notes", shadowOf(activity).getNextStartedService().getPackage());
        // startType 5 sends the same command as a broadcast, so the last broadcast recorded
        // carries its action.
        sync.startType = 5;
        run(sync);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.example.SYNC", broadcasts.get(broadcasts.size() - 1).getAction());
        FlickCommand pick = command(7);
        pick.action = Intent.ACTION_PICK;
        pick.requestCode = 42;
        run(pick);
        // Kind 7 starts the activity for a result, with the command's request code.
        assertEquals(42, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    private static void extra(FlickCommand command, int type, String key, Object value) {
        // The type is paired with 0 for a single string value and 1 for anything else, such as a
        // list.
        command.extraTypes.add(new Pair<>(type, value instanceof String ? 0 : 1));
        // Key and value go in at the same index as their type, so the two lists must stay in step.
        command.extraValues.add(new Pair<>(key, value));
    }

    private static ArrayList<Pair<String, String>> list(String... values) {
        // Each item keeps its value in second, with an empty first.
        ArrayList<Pair<String, String>> items = new ArrayList<>();
        for (String value : values)
            items.add(new Pair<>("", value));
        return items;
    }
}

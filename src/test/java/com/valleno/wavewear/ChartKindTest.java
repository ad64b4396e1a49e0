/*
 * Checks both halves of the chart command: the values it computes into WaveServer.yValues, and the
 * pixels CalcAChartActivity draws from the intent the command starts. A step count that is not a
 * number is refused with a toast before anything starts. The same command then runs again with a
 * valid count.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.CommandRun.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Chart (20): the values computed and CalcAChartActivity drawing them. */
@RunWith(RobolectricTestRunner.class)
public class ChartKindTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartAFunctionAndDrawIt() throws Exception {
        MainActivity activity = PhoneApp.start();
        FlickCommand chart = command(20);
        chart.chartExp = "height = base * base";
        chart.chartVar = "base";
        chart.chartSteps = "five";  // not a number
        chart.chartVarStart = "0";
        chart.chartVarEnd = "10";
        chart.chartVarX = "base";
        chart.chartVarY = "height";
        chart.chartTitle = "Squares";
        run(chart);
        assertEquals("Bad chart step, at position 0, in five", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        chart.chartSteps = "5";
        run(chart);
        // Five steps over 0 to 10 step base by 2 and stop before the end: 0, 2, 4, 6, 8, squared
        // to 0, 4, 16, 36, 64.
        assertArrayEquals(new double[] {0, 4, 16, 36, 64}, WaveServer.yValues[0], 1e-9);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The chart activity is built from the very intent the command started, so it draws the
        // values just computed.
        View view = Robolectric.buildActivity(CalcAChartActivity.class, started).setup().get().getWindow().getDecorView();
        // The screenshot is also written under target for a person to look at.
        Bitmap bitmap = PhoneStartTest.writeScreen(view, "target/phone-chart.png");
        // Counts pixels that are exactly Color.RED. More than 100 of them shows a red plot was
        // drawn over the window.
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
        assertTrue(red > 100);
    }
}

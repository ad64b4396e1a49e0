/*
 * Builds the options page: version text, speech and sensor toggle buttons, threshold and
 * multiplier seek bars, and nine gesture rows. Each control starts from a WaveServer static and
 * gets a listener that writes changes back to WaveServer and its preferences. The buttons and
 * gesture views are also stored in WaveServer statics, so later code reaches them without this
 * fragment. The root view is kept in WaveServer.rootViews[0].
 */
package com.valleno.wavewear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class OptionsFragment extends Fragment {
    /**
     * Page index taken from the arguments; it is only read into this field here.
     */
    public int sectionNumber;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Defaults to 1 when no arguments are set; SectionsPagerAdapter passes 0 for this page.
        sectionNumber =
                ( getArguments() != null ) ? getArguments().getInt("section_number" ) : 1;
        View rootView = null;

        try {
            // All wiring is inside one try. An exception logs and returns whatever was built so
            // far, which is null if inflation itself failed.
            rootView = inflater.inflate(R.layout.fragment_options, container, false);
            TextView tv = (TextView) rootView.findViewById(R.id.version);
            String version = "";
            try {
                // The version stays empty if the lookup throws, so the view then shows a single
                // space.
                version = WaveServer.mainActivity.getPackageManager().getPackageInfo(
                        WaveServer.mainActivity.getPackageName(), 0).versionName;
            } catch (Exception ex) {}
            tv.setText(" " + version);

            // Preferences are loaded only while speedMult is still 0. SpeedSeekListener never
            // stores less than 2, so 0 is taken to mean not yet loaded.
            if (WaveServer.speedMult == 0)
                WaveServer.loadPreferences();

            WaveServer.speechHandheldButton = (Button) rootView.findViewById(R.id.butt_speech_handheld);

            // Green marks an active state and red an inactive one, for this and the two sensor
            // buttons.
            if (WaveServer.speechActive)
                WaveServer.speechHandheldButton.setBackgroundColor(Constants.colorGreen);
            else
                WaveServer.speechHandheldButton.setBackgroundColor(Constants.colorRed);

            WaveServer.speechHandheldButton.setOnClickListener(new SpeechButtonListener(this));
            SeekBar seekBarSize = (SeekBar) rootView.findViewById(R.id.speech_barrier);
            // The bar goes up to 38000, but BarrierSeekListener stores at most 32000. Every
            // position from 32000 to 38000 saves the same threshold.
            seekBarSize.setMax( 38000 );
            // setProgress runs before the listener is attached, so setting the start position does
            // not write a preference.
            seekBarSize.setProgress(WaveServer.speechBarrier);
            seekBarSize.setOnSeekBarChangeListener(new BarrierSeekListener(this));

            WaveServer.sensorHandheldButton = (Button) rootView.findViewById(R.id.butt_sensor_handheld);

            // The colour follows wantHandSensor, the saved wish, not handSensorOn.
            if (WaveServer.wantHandSensor)
                WaveServer.sensorHandheldButton.setBackgroundColor(Constants.colorGreen);
            else
                WaveServer.sensorHandheldButton.setBackgroundColor(Constants.colorRed);

            WaveServer.sensorHandheldButton.setOnClickListener(new HandSensorClickListener(this));

            WaveServer.sensorWearableButton = (Button) rootView.findViewById(R.id.butt_sensor_wearable);

            if (WaveServer.wantWearSensor)
                WaveServer.sensorWearableButton.setBackgroundColor(Constants.colorGreen);
            else
                WaveServer.sensorWearableButton.setBackgroundColor(Constants.colorRed);

            WaveServer.sensorWearableButton.setOnClickListener(new WearSensorClickListener(this));

            // Visibility changes only when a client exists. With a null client the wearable button
            // keeps its layout default.
            if (WaveServer.googleApiClient != null) {
                // The wearable button is shown only when a watch is connected and the client is
                // connected too.
                if (WaveServer.wearConnected && WaveServer.googleApiClient.isConnected())
                    WaveServer.sensorWearableButton.setVisibility(View.VISIBLE);
                else
                    WaveServer.sensorWearableButton.setVisibility(View.GONE);
            }

            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.flickspeed);
            // Speed runs from 0 to 20 on the bar, but SpeedSeekListener raises anything below 2 to
            // 2.
            seekBar.setMax(20);
            seekBar.setProgress(WaveServer.speedMult);
            seekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));

            // Strength has the same 0 to 20 range and floor of 2, handled by StrengthSeekListener.
            SeekBar seekBar_2 = (SeekBar) rootView.findViewById(R.id.flickstrength);
            seekBar_2.setMax(20);
            seekBar_2.setProgress(WaveServer.strengthMult);
            seekBar_2.setOnSeekBarChangeListener(new StrengthSeekListener(this));

            // Gesture rows 0 to 8 each store four views in WaveServer arrays at the row index.
            // Every view gets AxisClickListener with that index and 0, so a tap anywhere in a row
            // does the same thing.
            WaveServer.gestureImages[0] = (ImageView) rootView.findViewById(R.id.roll_x_anti_img);
            WaveServer.gestureImages[0].setOnClickListener(new AxisClickListener( 0, 0 ));

            WaveServer.gestureHeads[0] = (TextView) rootView.findViewById(R.id.roll_x_anti_head);
            WaveServer.gestureHeads[0].setOnClickListener(new AxisClickListener( 0, 0 ));

            WaveServer.gestureSources[0] = (TextView) rootView.findViewById(R.id.roll_x_anti_src);
            WaveServer.gestureSources[0].setOnClickListener( new AxisClickListener( 0, 0 ) );
            // Source and message texts start empty for every row.
            WaveServer.gestureSources[0].setText( "" );

            WaveServer.gestureMessages[0] = (TextView) rootView.findViewById(R.id.roll_x_anti_mess);
            WaveServer.gestureMessages[0].setOnClickListener(new AxisClickListener(0, 0 ));
            WaveServer.gestureMessages[0].setText( "" );

            // Row 1 uses the roll_y_anti views.
            WaveServer.gestureImages[1] = (ImageView) rootView.findViewById(R.id.roll_y_anti_img);
            WaveServer.gestureImages[1].setOnClickListener(new AxisClickListener( 1, 0));

            WaveServer.gestureHeads[1] = (TextView) rootView.findViewById(R.id.roll_y_anti_head);
            WaveServer.gestureHeads[1].setOnClickListener(new AxisClickListener(1, 0));

            WaveServer.gestureSources[1] = (TextView) rootView.findViewById(R.id.roll_y_anti_src);
            WaveServer.gestureSources[1].setOnClickListener(new AxisClickListener(1, 0));
            WaveServer.gestureSources[1].setText( "" );

            WaveServer.gestureMessages[1] = (TextView) rootView.findViewById(R.id.roll_y_anti_mess);
            WaveServer.gestureMessages[1].setOnClickListener(new AxisClickListener( 1, 0 ));
            WaveServer.gestureMessages[1].setText( "" );

            // Row 2 uses the roll_z_anti views.
            WaveServer.gestureImages[2] = (ImageView) rootView.findViewById(R.id.roll_z_anti_img);
            WaveServer.gestureImages[2].setOnClickListener(new AxisClickListener( 2, 0 ));

            WaveServer.gestureHeads[2] = (TextView) rootView.findViewById(R.id.roll_z_anti_head);
            WaveServer.gestureHeads[2].setOnClickListener(new AxisClickListener(2, 0));

            WaveServer.gestureSources[2] = (TextView) rootView.findViewById(R.id.roll_z_anti_src);
            WaveServer.gestureSources[2].setOnClickListener(new AxisClickListener( 2, 0 ));
            WaveServer.gestureSources[2].setText( "" );

            WaveServer.gestureMessages[2] = (TextView) rootView.findViewById(R.id.roll_z_anti_mess);
            WaveServer.gestureMessages[2].setOnClickListener(new AxisClickListener( 2, 0 ));
            WaveServer.gestureMessages[2].setText( "" );

            // Row 3 uses the move_left views.
            WaveServer.gestureImages[3] = (ImageView) rootView.findViewById(R.id.move_left_img);
            WaveServer.gestureImages[3].setOnClickListener(new AxisClickListener( 3, 0));

            WaveServer.gestureHeads[3] = (TextView) rootView.findViewById(R.id.move_left_head);
            WaveServer.gestureHeads[3].setOnClickListener(new AxisClickListener( 3, 0));

            WaveServer.gestureSources[3] = (TextView) rootView.findViewById(R.id.move_left_src);
            WaveServer.gestureSources[3].setOnClickListener(new AxisClickListener( 3, 0 ));
            WaveServer.gestureSources[3].setText("");

            WaveServer.gestureMessages[3] = (TextView) rootView.findViewById(R.id.move_left_mess);
            WaveServer.gestureMessages[3].setOnClickListener(new AxisClickListener( 3, 0 ));
            WaveServer.gestureMessages[3].setText("");

            // Row 4 uses the move_right views.
            WaveServer.gestureImages[4] = (ImageView) rootView.findViewById(R.id.move_right_img);
            WaveServer.gestureImages[4].setOnClickListener(new AxisClickListener( 4, 0 ));

            WaveServer.gestureHeads[4] = (TextView) rootView.findViewById(R.id.move_right_head);
            WaveServer.gestureHeads[4].setOnClickListener(new AxisClickListener(4, 0 ));

            WaveServer.gestureSources[4] = (TextView) rootView.findViewById(R.id.move_right_src);
            WaveServer.gestureSources[4].setOnClickListener(new AxisClickListener( 4, 0 ));
            WaveServer.gestureSources[4].setText( "" );

            WaveServer.gestureMessages[4] = (TextView) rootView.findViewById(R.id.move_right_mess);
            WaveServer.gestureMessages[4].setOnClickListener(new AxisClickListener(4, 0 ));
            WaveServer.gestureMessages[4].setText( "" );

            // Row 5 uses the move_up views.
            WaveServer.gestureImages[5] = (ImageView) rootView.findViewById(R.id.move_up_img);
            WaveServer.gestureImages[5].setOnClickListener(new AxisClickListener(5, 0 ));

            WaveServer.gestureHeads[5] = (TextView) rootView.findViewById(R.id.move_up_head);
            WaveServer.gestureHeads[5].setOnClickListener(new AxisClickListener( 5, 0 ));

            WaveServer.gestureSources[5] = (TextView) rootView.findViewById(R.id.move_up_src);
            WaveServer.gestureSources[5].setOnClickListener(new AxisClickListener( 5, 0 ));
            WaveServer.gestureSources[5].setText( "" );

            WaveServer.gestureMessages[5] = (TextView) rootView.findViewById(R.id.move_up_mess);
            WaveServer.gestureMessages[5].setOnClickListener(new AxisClickListener( 5, 0 ));
            WaveServer.gestureMessages[5].setText( "" );

            // Row 6 uses the move_down views.
            WaveServer.gestureImages[6] = (ImageView) rootView.findViewById(R.id.move_down_img);
            WaveServer.gestureImages[6].setOnClickListener(new AxisClickListener( 6, 0 ));

            WaveServer.gestureHeads[6] = (TextView) rootView.findViewById(R.id.move_down_head);
            WaveServer.gestureHeads[6].setOnClickListener(new AxisClickListener( 6, 0 ));

            WaveServer.gestureSources[6] = (TextView) rootView.findViewById(R.id.move_down_src);
            WaveServer.gestureSources[6].setOnClickListener(new AxisClickListener( 6, 0 ));
            WaveServer.gestureSources[6].setText( "" );

            WaveServer.gestureMessages[6] = (TextView) rootView.findViewById(R.id.move_down_mess);
            WaveServer.gestureMessages[6].setOnClickListener(new AxisClickListener( 6, 0 ));
            WaveServer.gestureMessages[6].setText( "" );

            // Row 7 uses the move_back views.
            WaveServer.gestureImages[7] = (ImageView) rootView.findViewById(R.id.move_back_img);
            WaveServer.gestureImages[7].setOnClickListener(new AxisClickListener( 7, 0 ));

            WaveServer.gestureHeads[7] = (TextView) rootView.findViewById(R.id.move_back_head);
            WaveServer.gestureHeads[7].setOnClickListener(new AxisClickListener( 7, 0 ));

            WaveServer.gestureSources[7] = (TextView) rootView.findViewById(R.id.move_back_src);
            WaveServer.gestureSources[7].setOnClickListener(new AxisClickListener( 7, 0 ));
            WaveServer.gestureSources[7].setText( "" );

            WaveServer.gestureMessages[7] = (TextView) rootView.findViewById(R.id.move_back_mess);
            WaveServer.gestureMessages[7].setOnClickListener(new AxisClickListener( 7, 0 ));
            WaveServer.gestureMessages[7].setText( "" );

            // Row 8, the last index written into the gesture arrays, uses the move_fwd views.
            WaveServer.gestureImages[8] = (ImageView) rootView.findViewById(R.id.move_fwd_img);
            WaveServer.gestureImages[8].setOnClickListener(new AxisClickListener( 8, 0 ));

            WaveServer.gestureHeads[8] = (TextView) rootView.findViewById(R.id.move_fwd_head);
            WaveServer.gestureHeads[8].setOnClickListener(new AxisClickListener( 8, 0 ));

            WaveServer.gestureSources[8] = (TextView) rootView.findViewById(R.id.move_fwd_src);
            WaveServer.gestureSources[8].setOnClickListener(new AxisClickListener( 8, 0 ));
            WaveServer.gestureSources[8].setText( "" );

            WaveServer.gestureMessages[8] = (TextView) rootView.findViewById(R.id.move_fwd_mess);
            WaveServer.gestureMessages[8].setOnClickListener(new AxisClickListener( 8, 0 ));
            WaveServer.gestureMessages[8].setText( "" );

            // Slot views are refreshed only when slotList exists. Otherwise the gesture texts stay
            // as cleared above.
            if (WaveServer.slotList != null)
                MainActivity.refreshSlotViews();

            // Set only if every step above succeeded, because an exception skips this line.
            WaveServer.rootViews[0] = rootView;

        } catch (Exception e) {
            DebugLog.logException(e);
        }

        // May return null or a partly wired view after an exception.
        return rootView;
    }

}

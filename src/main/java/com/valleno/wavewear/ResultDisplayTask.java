/*
 * Updates the result screen for one gesture evaluation. It clears every row's tint and text, tints
 * the given slot's row green or red, and writes a result label with a timestamp and a device and
 * complexity description. It then passes the row to MainActivity and stores the axis and index
 * range in WaveServer. All views and shared state are static WaveServer fields, and exceptions are
 * only logged, so a failure part-way leaves the screen partly updated.
 */
package com.valleno.wavewear;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public class ResultDisplayTask implements Runnable
{
	int slot = 0;
	int nameIndex = 0;
	int resultCode = 0;
	int moveIndex = 0;
	int axis = 0;
	int startIndex = 0;
	int endIndex = 0;

	/**
	 * The last three arguments become axis, startIndex and endIndex, which run copies into
	 * WaveServer only after the display is finished.
	 */
	public ResultDisplayTask (int sl, int nt, int re, int mv, int ee, int ef, int eg)
	{
		slot = sl;
		nameIndex = nt;
		resultCode = re;
		moveIndex = mv;

		axis = ee;
		startIndex = ef;
		endIndex = eg;
	}

	// Clear previous results
	public void clearResults ()
	{
		// Resets nine rows in the first root view: each row's image filter and message text, plus
		// the matching gestureSources and gestureMessages entries. Roll x, y and z use indices 0
		// to 2, left, right, up and down use 3 to 6, back uses 7 and forward uses 8.
		ImageView imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.roll_x_anti_img);
		imgView.clearColorFilter ();
		TextView txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.roll_x_anti_mess);
		txtView.setText ("");

		WaveServer.gestureSources[0].setText ("");
		WaveServer.gestureMessages[0].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.roll_y_anti_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.roll_y_anti_mess);
		txtView.setText ("");

		WaveServer.gestureSources[1].setText ("");
		WaveServer.gestureMessages[1].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.roll_z_anti_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.roll_z_anti_mess);
		txtView.setText ("");

		WaveServer.gestureSources[2].setText ("");
		WaveServer.gestureMessages[2].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_fwd_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_fwd_mess);
		txtView.setText ("");

		WaveServer.gestureSources[8].setText ("");
		WaveServer.gestureMessages[8].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_back_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_back_mess);
		txtView.setText ("");

		WaveServer.gestureSources[7].setText ("");
		WaveServer.gestureMessages[7].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_left_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_left_mess);
		txtView.setText ("");

		WaveServer.gestureSources[3].setText ("");
		WaveServer.gestureMessages[3].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_right_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_right_mess);
		txtView.setText ("");

		WaveServer.gestureSources[4].setText ("");
		WaveServer.gestureMessages[4].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_up_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_up_mess);
		txtView.setText ("");

		WaveServer.gestureSources[5].setText ("");
		WaveServer.gestureMessages[5].setText ("");

		imgView =
				(ImageView) WaveServer.rootViews[0].findViewById (R.id.move_down_img);
		imgView.clearColorFilter ();
		txtView =
				(TextView) WaveServer.rootViews[0].findViewById (R.id.move_down_mess);
		txtView.setText ("");

		WaveServer.gestureSources[6].setText ("");
		WaveServer.gestureMessages[6].setText ("");
	}

	public void showResult (int slot, String result, String message)
	{
		// The source view gets the result label and the current time formatted by timeFormat,
		// separated by CR LF; the message view gets the description.
		String dateTime =
				WaveServer.timeFormat.format (new Date (System.currentTimeMillis ()));
		WaveServer.gestureSources[slot].setText (result + "\r\n" + dateTime);
		WaveServer.gestureMessages[slot].setText (message);
	}

	public void setSlotHighlight (int slot, boolean isHighlighted)
	{
		// lastResultOk follows the tint, so it is true only when the row goes green.
		WaveServer.lastResultOk = isHighlighted;
		if (isHighlighted)
			WaveServer.gestureImages[slot].setColorFilter (Constants.colorGreen);
		else
			WaveServer.gestureImages[slot].setColorFilter (Constants.colorRed);
	}

	public void run ()
	{
		String resultText;
		try
		{
			// moveActive is true for any non-zero moveIndex.
			if (moveIndex == 0)
				WaveServer.moveActive = false;
			else
				WaveServer.moveActive = true;

			// Remove previous results
			clearResults ();
			// slot may be negative, so its absolute value picks the row; for example, slot -3 with
			// resultCode 0 tints row 3 green, and any other code tints it red.
			setSlotHighlight (Math.abs (slot), resultCode == 0);

			// An index outside either array throws here, is logged, and skips the remaining steps,
			// including storing the axis and range.
			resultText = WaveServer.showDeviceTargets[moveIndex] + "(" + WaveServer.showMoveComplexity[nameIndex] + ")";

			// Codes 0 to 6 each pick a string resource for the label. Any other code writes no
			// label, leaving the row cleared but red.
			switch (resultCode)
			{
				case 0:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_ok), resultText);
					break;
				case 1:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_mixed), resultText);
					break;

				case 2:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_tooslow), resultText);
					break;

				case 3:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_toofast), resultText);
					break;

				case 4:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_toosoon), resultText);
					break;

				case 5:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_tooweak), resultText);
					break;

				case 6:
					showResult (Math.abs (slot), WaveServer.appContext.getString (R.string.result_tooactive), resultText);
					break;

			}

			MainActivity.showRowResult (Math.abs (slot), moveIndex);

			// Stored last, so these values reflect only a result whose display finished without an
			// exception.
			WaveServer.resultStartIndex = startIndex;
			WaveServer.resultEndIndex = endIndex;
			WaveServer.resultAxis = axis;
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}

	}
}

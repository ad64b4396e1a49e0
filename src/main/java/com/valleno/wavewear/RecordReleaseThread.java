/*
 * Tears down one camera slot's video recording. It marks the slot inactive, stops or resets and
 * then releases its MediaRecorder, closes its session and device, stops its camera thread, cancels
 * its notification and sets CommandRunner.recorded. It reads and writes the shared
 * CommandRunner.cameraState arrays at index, and RecordOpenCallback and RecordSessionCallback
 * start it on a thread of its own.
 */
package com.valleno.wavewear;

import android.annotation.TargetApi;

@TargetApi(23)
public class RecordReleaseThread extends Thread
{
	/**
	 * Slot index into every CameraSlots array.
	 */
	public int index;

	public RecordReleaseThread (int idx)
	{
		index = idx;
	}

	public void run ()
	{
		try
		{
			// The slot is marked inactive before teardown starts.
			CommandRunner.cameraState.active[index] = false;
			try
			{
				// Only the step matching the most advanced recorder state runs: stop if recording,
				// otherwise reset.
				if (CommandRunner.cameraState.recording[index])
				{
					// A null recorder throws here and again at release below; both are caught and
					// logged, and teardown goes on.
					CommandRunner.cameraState.recorders[index].stop ();
				} else if (CommandRunner.cameraState.prepared[index])
				{
					CommandRunner.cameraState.recorders[index].reset ();
				} else if (CommandRunner.cameraState.configured[index])
				{
					CommandRunner.cameraState.recorders[index].reset ();
				} else if (CommandRunner.cameraState.initialized[index])
				{
					CommandRunner.cameraState.recorders[index].reset ();
				}
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			// Each close has its own try, so one failure does not skip the remaining releases.
			try
			{
				CommandRunner.cameraState.recorders[index].release ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			try
			{
				CommandRunner.cameraState.sessions[index].close ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			try
			{
				CommandRunner.cameraState.devices[index].close ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			CommandRunner.stopCameraThread (index);

			try
			{
				if (CommandRunner.notificationManager != null)
				{
					// The notification id for a camera slot is notificationIdBase + index, for example
					// 792 + 1 = 793. The manager is cleared once no slot is active, so each release cancels.
					CommandRunner.notificationManager.cancel (CommandRunner.notificationIdBase + index);
					if (!CommandRunner.cameraState.active[0] && !CommandRunner.cameraState.active[1] && !CommandRunner.cameraState.active[2])
						CommandRunner.notificationManager = null;
				}
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			// recorded is set to true under recordLock.
			CommandRunner.recordLock.lock ();
			if (!CommandRunner.recorded)
			{
				CommandRunner.recorded = true;
			}
			CommandRunner.recordLock.unlock ();
		} catch (Exception e)
		{
			// Catches what the inner tries do not, such as a null cameraState, so the thread ends
			// after logging.
			DebugLog.logException (e);
		}
	}
}

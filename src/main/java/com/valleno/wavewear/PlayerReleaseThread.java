package com.valleno.wavewear;

import android.annotation.TargetApi;

@TargetApi(23)
public class PlayerReleaseThread extends Thread
{
	public int index;

	public PlayerReleaseThread (int idx)
	{
		index = idx;
	}

	public void run ()
	{
		try
		{
			// The slot is marked inactive before teardown starts.
			DrawableConverter.cameraState.active[index] = false;
			try
			{
				// Only the step matching the most advanced recorder state runs: stop if recording,
				// otherwise reset.
				if (DrawableConverter.cameraState.recording[index])
				{
					DrawableConverter.cameraState.recorders[index].stop ();
				} else if (DrawableConverter.cameraState.prepared[index])
				{
					DrawableConverter.cameraState.recorders[index].reset ();
				} else if (DrawableConverter.cameraState.configured[index])
				{
					DrawableConverter.cameraState.recorders[index].reset ();
				} else if (DrawableConverter.cameraState.initialized[index])
				{
					DrawableConverter.cameraState.recorders[index].reset ();
				}
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			// Each close has its own try, so one failure does not skip the remaining releases.
			try
			{
				DrawableConverter.cameraState.recorders[index].release ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			try
			{
				DrawableConverter.cameraState.sessions[index].close ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			try
			{
				DrawableConverter.cameraState.devices[index].close ();
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			DrawableConverter.stopCameraThread (index);

			try
			{
				if (DrawableConverter.notificationManager != null)
				{
					// The notification id for a camera slot is maxSlots + index, for example 4 + 1
					// = 5. The manager is cleared once no slot is active, so each release cancels.
					DrawableConverter.notificationManager.cancel (DrawableConverter.maxSlots + index);
					if (!DrawableConverter.cameraState.active[0] && !DrawableConverter.cameraState.active[1] && !DrawableConverter.cameraState.active[2])
						DrawableConverter.notificationManager = null;
				}
			} catch (Exception e)
			{
				DebugLog.logException (e);
			}

			// recorded is set to true under recordLock.
			DrawableConverter.recordLock.lock ();
			if (!DrawableConverter.recorded)
			{
				DrawableConverter.recorded = true;
			}
			DrawableConverter.recordLock.unlock ();
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}
	}
}

/*
 * Handles a MediaPlayer error with the same bookkeeping as SoundCompletionListener: it lowers
 * WaveServer.activePlayerCount and sets playersIdle at zero. It then detaches both listeners,
 * releases the player and removes it from CommandRunner.activePlayers.
 */
package com.valleno.wavewear;

import android.media.MediaPlayer;

class SoundErrorListener implements android.media.MediaPlayer.OnErrorListener
{
	final CommandRunner owner;

	SoundErrorListener (CommandRunner o)
	{
		owner = o;
	}

	/**
	 * The error codes i and i2 are not examined, so every error, whatever its cause, ends and
	 * releases the player the same way.
	 */
	@Override
	public boolean onError (MediaPlayer mediaPlayer, int i, int i2)
	{
		try
		{
			// The count is clamped at zero so an extra callback cannot push it negative.
			// playersIdle is set when no players remain.
			WaveServer.activePlayerCount--;
			if (WaveServer.activePlayerCount < 0)
				WaveServer.activePlayerCount = 0;
			if (WaveServer.activePlayerCount == 0)
			{
				// No players left running
				WaveServer.playersIdle = true;
			}

			mediaPlayer.setOnErrorListener (null);
			mediaPlayer.setOnCompletionListener (null);

		} catch (Exception e)
		{
			DebugLog.logException (e);
		}

		// This runs even if the bookkeeping throws, so the player is always released and dropped
		// from activePlayers.
		mediaPlayer.release ();
		CommandRunner.activePlayers.remove (mediaPlayer);
		// Returning false would normally trigger the completion listener too. It was cleared
		// above, so the count is not decremented twice.
		return false;
	}
}

/*
 * Ends a MediaPlayer's playback by decrementing the shared WaveServer.activePlayerCount and
 * setting WaveServer.playersIdle when it reaches zero. It then detaches both listeners, releases
 * the player and removes it from CommandRunner.activePlayers.
 */
package com.valleno.wavewear;

import android.media.MediaPlayer;

class SoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener
{
	final CommandRunner owner;

	SoundCompletionListener (CommandRunner o)
	{
		owner = o;
	}

	@Override
	public void onCompletion (MediaPlayer mediaPlayer)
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

			// Detaching both listeners keeps SoundErrorListener from running for this same player
			// and decrementing the shared count a second time.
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
	}
}

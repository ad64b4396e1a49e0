package com.valleno.wavewear;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

public class MessageSendThread extends Thread
{
	/**
	 * The message is queued under stateLock, so it is sent by whichever thread is draining even if
	 * this one returns early.
	 */
	public MessageSendThread (WearMessage message)
	{
		CommandRunner.stateLock.lock ();
		CommandRunner.pendingRequests.add (message);
		CommandRunner.stateLock.unlock ();
	}

	public void run ()
	{
		try
		{
			if (CommandRunner.pendingRequests.size () > 0)
			{
				CommandRunner.stateLock.lock ();
				// sending marks a drain in progress. A second thread returns and leaves its message
				// to the running one.
				if (CommandRunner.sending)
				{
					// We're already running
					CommandRunner.stateLock.unlock ();
					return;
				}

				// Set a global flag to indicate we're running
				CommandRunner.sending = true;

				Looper.prepare ();
				new Handler ();
				// stateLock is held for the whole drain, so new MessageSendThread constructors
				// block until it finishes. Each send waits up to 10 seconds.
				while (CommandRunner.pendingRequests.size () > 0)
				{
					WearMessage msg = (WearMessage) CommandRunner.pendingRequests.remove ( 0);

					// Each message goes through its own client to the nodes fetched with it (none
					// when they were not fetched yet).
					if (msg.nodes == null)
						continue;
					for (Node n : msg.nodes.getNodes ())
					{
						MessageApi.SendMessageResult messageResult =
								Wearable.MessageApi.sendMessage (
										msg.client, n.getId (),
										msg.path,
										msg.payload.toString ().getBytes ()).await (
										10, TimeUnit.SECONDS);

						if (!messageResult.getStatus ().isSuccess ())
						{
							DebugLog.log ("FlickStart", "Send of " + msg.path + " failed: " + messageResult.getStatus ().getStatusMessage ());
						}
					}
				}

				CommandRunner.sending = false;
				CommandRunner.stateLock.unlock ();
			}
		} catch (Exception e)
		{
			DebugLog.logException (e);
			// sending is cleared on failure so a later thread can drain the queue.
			CommandRunner.sending = false;
			if (CommandRunner.stateLock.isHeldByCurrentThread ())
				CommandRunner.stateLock.unlock ();
		}
	}
}

/*
 * Sends the wear-sensor commands to the phone as a series of JSON messages: a start record, one
 * record for each command whose sensorSource is 1, and an end record. A class-level lock around
 * the sendingCommands flag lets only one sender run at a time. The command list is copied while
 * commandListLock is held, so the sends happen without holding it. Each message increments
 * phoneTid, and an exception is logged before the lock and the flag are released.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommandRecordSender extends Thread
{
	public void run ()
	{
		ArrayList<FlickCommand> localCommands;
		int count;
		JSONObject json;
		FlickCommand cmd;

		try
		{
			// Check to see if we should send list of commands to phone
			if (WaveServer.googleApiClient == null || WaveServer.commandList == null)
				return;
			// Returns if another sender is already running. Later requests rely on
			// commandsSendPending instead.
			// The check and the set are one step, so two senders started together cannot both pass.
			synchronized (CommandRecordSender.class)
			{
			if (WaveServer.sendingCommands)
				return;

			WaveServer.sendingCommands = true;
			}
			// Reset after this sender claims the flag, so a request raised after this point leaves
			// it set again.
			WaveServer.commandsSendPending = false;

			// Wait for commandsLock
			while (WaveServer.commandListLock.isLocked())
				this.sleep (200);

			// Copy list of commands
			localCommands = new ArrayList<FlickCommand> (WaveServer.commandList.size ());
			WaveServer.commandListLock.lock ();
			localCommands.clear ();
			count = WaveServer.commandList.size ();
			// Entries are pairs whose second element is the command. With no sensorSource 1
			// commands the count below is 0 and nothing is sent.
			for (int i = 0; i < count; i++)
			{
				cmd = WaveServer.commandList.get (i).second;
				if (cmd.sensorSource == 1)
					localCommands.add (cmd);
			}

			WaveServer.commandListLock.unlock ();

			long now = System.currentTimeMillis ();

			count = localCommands.size ();
			// Without a connection or at least one copied command, nothing goes out, not even the
			// start or end record.
			if (WaveServer.googleApiClient != null && WaveServer.wearConnected &&
				WaveServer.googleApiClient.isConnected () && count > 0)
			{
				// If we have commands, list them
				json = new JSONObject ();
				json.put ("path", "/phone-start-cmd-rec");
				json.put ("/wear-tid", WaveServer.wearTid);
				WaveServer.phoneTid++;
				json.put ("/phone-tid", WaveServer.phoneTid);
				json.put ("sensor_active", WaveServer.wantWearSensor);
				json.put ("time", System.currentTimeMillis ());
				WaveServer.sendMessage ("/phone-json", json.toString ());
				for (int ci = 0; ci < count; ci++)
				{
					// Send command record
					cmd = localCommands.get (ci);

					json = new JSONObject ();
					json.put ("path", "/phone-cmd-rec");
					json.put ("/wear-tid", WaveServer.wearTid);
					WaveServer.phoneTid++;
					json.put ("/phone-tid", WaveServer.phoneTid);
					json.put ("sensor_active", WaveServer.wantWearSensor);
					json.put ("time", System.currentTimeMillis ());
					json.put ("cmd-active", cmd.active);
					json.put ("cmd-rowid", cmd.rowId);
					json.put ("cmd-lastchanged", cmd.lastChanged);
					json.put ("cmd-tag", cmd.tag);
					json.put ("cmd-flicktype", cmd.flickType);
					json.put ("cmd-complexity", cmd.moveComplexity);
					json.put ("cmd-targetdevice", cmd.targetDevice);
					json.put ("cmd-sensor", cmd.sensorSource);
					json.put ("cmd-unlockscreen", cmd.doUnlockScreen);

					// Replaces the per-message time put above with the one timestamp taken after
					// the copy, so every command record in a batch carries the same time.
					json.put ("time", now);

					// Optional fields are added only when non-empty or non-zero, so a missing key
					// means the field was empty or zero.
					if (cmd.appName.length () > 0)
						json.put ("cmd-appname", cmd.appName);
					if (cmd.pkgName.length () > 0)
						json.put ("cmd-pkgname", cmd.pkgName);
					json.put ("cmd-starttype", cmd.startType);
					json.put ("cmd-key", cmd.key);
					if (cmd.categories.size () > 0)
						json.put ("cmd-categorys", WaveServer.toHex (FlickCommand.serializeStrings (cmd.categories)));
					if (cmd.flags != 0)
						json.put ("cmd-flags", cmd.flags);
					if (cmd.componentClass.length () > 0)
						json.put ("cmd-compcls", cmd.componentClass);
					if (cmd.extraTypes.size () > 0)
						json.put ("cmd-extra", WaveServer.toHex (FlickCommand.serializeExtras (cmd.extraTypes, cmd.extraValues)));
					if (cmd.action.length () > 0)
						json.put ("cmd-action", cmd.action);
					if (cmd.data.length () > 0)
						json.put ("cmd-data", cmd.data);
					// The three result fields are added together, and only when requestCode is
					// zero or more.
					if (cmd.requestCode >= 0)
					{
						json.put ("cmd-reqcode", cmd.requestCode);
						json.put ("cmd-restype", cmd.resultType);
						json.put ("cmd-respath", cmd.resultPath);
					}
					if (cmd.description.length () > 0)
						json.put ("cmd-desc", cmd.description);

					WaveServer.sendMessage ("/phone-json", json.toString ());
				}

				// List of commands completed
				json = new JSONObject ();
				json.put ("path", "/phone-end-cmd-rec");
				json.put ("/wear-tid", WaveServer.wearTid);
				WaveServer.phoneTid++;
				json.put ("/phone-tid", WaveServer.phoneTid);
				json.put ("sensor_active", WaveServer.wantWearSensor);
				json.put ("time", System.currentTimeMillis ());
				// True when shakeDiagnostic is 0.
				json.put ("shake-diagnostic-val", WaveServer.shakeDiagnostic == 0);
				WaveServer.sendMessage ("/phone-json", json.toString ());
			}
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}

		// Unlock command lock if this thread still holds it
		if (WaveServer.commandListLock.isHeldByCurrentThread ())
			WaveServer.commandListLock.unlock ();
		WaveServer.sendingCommands = false;

	}
}

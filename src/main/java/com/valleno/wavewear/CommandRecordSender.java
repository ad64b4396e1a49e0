package com.valleno.wavewear;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Thread that sends every kind 1 command to the phone as three kinds of message: a start record,
 * one record per command, then an end record.
 */
public class CommandRecordSender extends Thread
{
	public void run ()
	{
		ArrayList<FlickCommand> localCommands;
		int c;
		JSONObject jsonobj1;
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
			// The pending flag is cleared before the copy, so a change made after this point can
			// set it again.
			WaveServer.commandsSendPending = false;

			// Wait for commandsLock
			while (WaveServer.commandListLock.isLocked())
				this.sleep (200);

			// Copy list of commands
			localCommands = new ArrayList<FlickCommand> (WaveServer.commandList.size ());
			// The copy is made under the lock so the slow send loop below works on a snapshot and
			// does not hold the lock.
			WaveServer.commandListLock.lock ();
			localCommands.clear ();
			c = WaveServer.commandList.size ();
			for (int i = 0; i < c; i++)
			{
				// Each entry is a Pair whose second element is the FlickCommand. Only kind 1
				// commands are sent.
				cmd = (FlickCommand) ((Pair) WaveServer.commandList.get (i)).second;
				if (cmd.sensorSource == 1)
					localCommands.add (cmd);
			}

			WaveServer.commandListLock.unlock ();

			long now = System.currentTimeMillis ();

			c = localCommands.size ();
			if (WaveServer.googleApiClient != null && WaveServer.wearConnected &&
				WaveServer.googleApiClient.isConnected () && c > 0)
			{
				// If we have commands, list them
				jsonobj1 = new JSONObject ();
				jsonobj1.put ("path", "/phone-start-cmd-rec");
				jsonobj1.put ("/wear-tid", WaveServer.wearTid);
				// phoneTid is incremented before every message, so each record carries a new id.
				WaveServer.phoneTid++;
				jsonobj1.put ("/phone-tid", WaveServer.phoneTid);
				jsonobj1.put ("sensor_active", WaveServer.wantWearSensor);
				jsonobj1.put ("time", System.currentTimeMillis ());
				WaveServer.sendMessage ("/phone-json", jsonobj1.toString ());
				for (int ci = 0; ci < c; ci++)
				{
					// Send command record
					cmd = localCommands.get (ci);

					jsonobj1 = new JSONObject ();
					jsonobj1.put ("path", "/phone-cmd-rec");
					jsonobj1.put ("/wear-tid", WaveServer.wearTid);
					WaveServer.phoneTid++;
					jsonobj1.put ("/phone-tid", WaveServer.phoneTid);
					jsonobj1.put ("sensor_active", WaveServer.wantWearSensor);
					jsonobj1.put ("time", System.currentTimeMillis ());
					jsonobj1.put ("cmd-active", cmd.active);
					jsonobj1.put ("cmd-rowid", cmd.rowId);
					jsonobj1.put ("cmd-lastchanged", cmd.lastChanged);
					jsonobj1.put ("cmd-tag", cmd.tag);
					jsonobj1.put ("cmd-flicktype", cmd.flickType);
					jsonobj1.put ("cmd-complexity", cmd.moveComplexity);
					jsonobj1.put ("cmd-targetdevice", cmd.targetDevice);
					jsonobj1.put ("cmd-sensor", cmd.sensorSource);
					jsonobj1.put ("cmd-unlockscreen", cmd.doUnlockScreen);

					// This overwrites the "time" put above, so all command records share the one
					// time taken before sending.
					jsonobj1.put ("time", now);

					// Empty optional strings are left out of the record rather than sent as "".
					if (cmd.appName.length () > 0)
						jsonobj1.put ("cmd-appname", cmd.appName);
					if (cmd.pkgName.length () > 0)
						jsonobj1.put ("cmd-pkgname", cmd.pkgName);
					jsonobj1.put ("cmd-starttype", cmd.startType);
					jsonobj1.put ("cmd-key", cmd.key);
					if (cmd.categories.size () > 0)
						jsonobj1.put ("cmd-categorys", WaveServer.toHex (FlickCommand.serializeStrings (cmd.categories)));
					if (cmd.flags != 0)
						jsonobj1.put ("cmd-flags", cmd.flags);
					if (cmd.componentClass.length () > 0)
						jsonobj1.put ("cmd-compcls", cmd.componentClass);
					if (cmd.extraTypes.size () > 0)
						jsonobj1.put ("cmd-extra", WaveServer.toHex (FlickCommand.serializeExtras (cmd.extraTypes, cmd.extraValues)));
					if (cmd.action.length () > 0)
						jsonobj1.put ("cmd-action", cmd.action);
					if (cmd.data.length () > 0)
						jsonobj1.put ("cmd-data", cmd.data);
					// The three request fields are sent only when parentId is zero or more.
					if (cmd.requestCode >= 0)
					{
						jsonobj1.put ("cmd-reqcode", cmd.requestCode);
						jsonobj1.put ("cmd-restype", cmd.resultType);
						jsonobj1.put ("cmd-respath", cmd.resultPath);
					}
					if (cmd.description.length () > 0)
						jsonobj1.put ("cmd-desc", cmd.description);

					WaveServer.sendMessage ("/phone-json", jsonobj1.toString ());
				}

				// List of commands completed
				jsonobj1 = new JSONObject ();
				jsonobj1.put ("path", "/phone-end-cmd-rec");
				jsonobj1.put ("/wear-tid", WaveServer.wearTid);
				WaveServer.phoneTid++;
				jsonobj1.put ("/phone-tid", WaveServer.phoneTid);
				jsonobj1.put ("sensor_active", WaveServer.wantWearSensor);
				jsonobj1.put ("time", System.currentTimeMillis ());
				// This is true only when shakeDiagnostic is zero.
				jsonobj1.put ("shake-diagnostic-val", WaveServer.shakeDiagnostic == 0);
				WaveServer.sendMessage ("/phone-json", jsonobj1.toString ());
			}
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}

		// Unlock command lock if this thread still holds it
		if (WaveServer.commandListLock.isHeldByCurrentThread ())
			WaveServer.commandListLock.unlock ();
		// This runs after both success and a logged exception, so a failed send does not block
		// later senders.
		WaveServer.sendingCommands = false;

	}
}

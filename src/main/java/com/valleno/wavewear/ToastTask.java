/*
 * Shows the stored message as a long-duration Toast using WaveServer's application context.
 */
package com.valleno.wavewear;

import android.widget.Toast;

public class ToastTask implements Runnable
{
	public String message = "";
	final CommandRunner owner;

	public ToastTask (CommandRunner o, String msg)
	{
		owner = o;
		message = msg;
	}

	public void run ()
	{
		Toast.makeText (WaveServer.appContext, message,
				Toast.LENGTH_LONG).show ();
	}
}

/*
 * Runnable that asks MainActivity to refresh its slot views when run.
 */
package com.valleno.wavewear;

public  class ActivityUpdateTask implements Runnable
{
	public void run ()
	{
		MainActivity.refreshSlotViews ();
	}
}

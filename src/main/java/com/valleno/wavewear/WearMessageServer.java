package com.valleno.wavewear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// -------------------------------------- Message Server service - receives messages Wear device -------------------------------------------------------------

// Create the message sending and receiving component of the service
public class WearMessageServer extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{	
	public static WearMessageServer instance = null;

  public static void checkWearRestart(boolean readSync, boolean scanForStartup, long oldTid, long currentTid)
  {
  	// Do any special processing when the time TID has changed
  	boolean newWearRestart = false;		// true if restart of the device
	  // A restart is assumed when the new tid is not exactly one more than the stored one, e.g. 7
	  // then 3 or 7 then 9, but 7 then 8 is not. A stored tid of 0 means no tid has been seen yet,
	  // so it never counts.
	  if ((oldTid + 1) != currentTid && oldTid != 0 && scanForStartup == false)
	  	newWearRestart = true;
	  if (newWearRestart && !readSync)
  	{
  		// Activate the scan for possible reactivated state
			StartupScanRunnable ssr = new StartupScanRunnable(false);
			// Run on the main thread, which needs no activity of the phone app to be open.
			new Handler(Looper.getMainLooper()).post(ssr);
  	}
  }

	// -------------------------------------- Service Object creation - start the service -------------------------------------------------------------

	public void onCreate()
  {
  	super.onCreate();

  	// The static instance is used later to unregister the callbacks from the shared client.
  	instance = this;
    boolean needToConnect = false;
    if (WaveServer.googleApiClient == null)
    {
    	// Create the API if null
	    WaveServer.googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	    needToConnect = true;
	  }
    else if (needToConnect == false && WaveServer.wearConnected == false)
		{
			// Disconnect then re-connect if attempt failed
			WaveServer.googleApiClient.unregisterConnectionCallbacks(instance);
			WaveServer.googleApiClient.unregisterConnectionFailedListener(instance);
			WaveServer.googleApiClient.disconnect();
    	WaveServer.googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	    needToConnect = true;
		}
    if (needToConnect)
    	WaveServer.googleApiClient.connect();

    // Perform additional activities at startup
    Thread thread2 = new StartupThread();
    thread2.start();
	}

  public void onDestroy() 
  {
		super.onDestroy();

		try
	  {
	  	if (WaveServer.googleApiClient != null)
	  	{
		  	WaveServer.googleApiClient.unregisterConnectionCallbacks(instance);
		  	WaveServer.googleApiClient.unregisterConnectionFailedListener(instance);
		    WaveServer.googleApiClient.disconnect();
		    // Clearing the shared client makes the next onCreate build and connect a new one.
		    WaveServer.googleApiClient = null;
		  }
	  } 
	  catch (Exception e) { }
  }  

	// -------------------------------------- Service Object connection - connect service configuration -------------------------------------------------------------

	@Override
	public void onConnected(Bundle connectionHint) 
	{
		// Connected to Google Play services
		WaveServer.wearConnected = true;
		
		// Send the options and fetch the connected nodes
		Thread thread1 = new OptionsSyncThread();
		// Both threads run off the callback thread, and their order relative to the UI update is
		// not fixed.
		thread1.start();
    Thread thread2 = new NodeFetchThread();
    thread2.start();
    
    // Update the UI for the connected state
    if (WaveServer.mainActivity != null)
    {
	    BackgroundColorRunnable ui = new BackgroundColorRunnable(true);
			WaveServer.mainActivity.runOnUiThread(ui);  
		}
	}  

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		// "Failed to connect to Google Play Services"
		WaveServer.wearConnected = false;
		// The node list is cleared so nothing is sent to nodes from a failed connection.
		WaveServer.connectedNodes = null;
    if (WaveServer.mainActivity != null)
    {
	    BackgroundColorRunnable ui = new BackgroundColorRunnable(false);
			WaveServer.mainActivity.runOnUiThread(ui);  
		}
	}

	@Override
	public void onConnectionSuspended(int cause) 
	{
		// Clear the node list
		WaveServer.connectedNodes = null;
	}
 
	// The peer callbacks
	@Override
	public void onPeerConnected(Node peer) 
	{
		// The node list is fetched again (this runs off the main thread), so a watch that
		// connects after the phone is seen too
		if (WaveServer.googleApiClient != null)
			WaveServer.connectedNodes = Wearable.NodeApi.getConnectedNodes(WaveServer.googleApiClient).await();
	}

	@Override
	public void onPeerDisconnected(Node peer) 
	{
	}

	// -------------------------------------- Service Object sent - connects if required -------------------------------------------------------------

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
 		try
 		{
    	if (WaveServer.wearConnected == false)
     	{
	   		if (WaveServer.googleApiClient != null)
	   		{
	  			WaveServer.googleApiClient.unregisterConnectionCallbacks(instance);
	  			WaveServer.googleApiClient.unregisterConnectionFailedListener(instance);
	  			WaveServer.googleApiClient.disconnect();
	   		}
	      // Each start command while disconnected replaces the client with a fresh one and
	      // reconnects.
	      WaveServer.googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	      WaveServer.googleApiClient.connect();
     	}
    }
		catch (Exception ex)
		{
		}

  	// START_STICKY asks the system to recreate the service after it is killed, which runs this
  	// reconnect path again.
  	return START_STICKY;
	}

	// -------------------------------------- Message receiving task -------------------------------------------------------------

/*
 *	/wear-req-options messageEvent	- stores the Wear screen size and resends the options
 *	/wear-req-cmdlist messageEvent	- resends the options and the command records, or marks a resync as pending
 *	/wear-shake-diagnostic messageEvent - receives the results of shake diagnostic test from the Wear device
 *	/wear-apps-start messageEvent	- message sent to indicate start of the app list transmission
 *	/wear-apps messageEvent				- one entry of the app list
 *	/wear-buffer-data messageEvent - message containing specific data from motion buffer for diagnostics
 *	/wear-sensor messageEvent			- sensor active state of the Wear device
 *	/wear-apps-end	messageEvent	- message sent to indicate end of the app list transmission
 *	/wear-current-active messageEvent	- active states and times of the command records on the Wear device
 *	/wear-activation messageEvent	- a command activated or de-activated on the Wear device
 *	/wear-dointent messageEvent	- runs a command selected on the Wear device
 */
  @Override
  public void onMessageReceived(MessageEvent messageEvent) 
  {    
  	try
  	{
			String path = messageEvent.getPath();
			byte[] data = messageEvent.getData();
			String s = new String(data); 					// Convert the data to a String (json format)
			JSONObject json = new JSONObject(s);
				
			// The value is discarded, but getLong throws when "/phone-tid" is missing, so the
			// outer catch drops any message without it, whatever its path.
			json.getLong("/phone-tid");
			long messageTid = json.getLong("/wear-tid");
			boolean resyncCommandDatabase = false;
			// These two paths rebuild command state themselves, so they are passed as
			// scanForStartup and suppress the startup scan.
			if (path.compareTo("/wear-req-cmdlist") == 0 || path.compareTo("/wear-current-active") == 0)
				resyncCommandDatabase = true;
			
			if (messageTid > 2)
				checkWearRestart(false, resyncCommandDatabase, WaveServer.wearTid, messageTid);
		  
		  // sensor_active is read for every path, so a message of any type without it is dropped.
		  boolean wearSensorActive = json.getBoolean( "sensor_active");
		  
			// This must come after checkWearRestart, which compares the previously stored tid with the
			// new one; swapping the two lines would make every message look like a normal
			// increment.
			WaveServer.wearTid = messageTid;

			// Handle the different message types
			switch (path)
			{
		  	case "/wear-current-active":
		  	{
		  		// Compare the command states reported by the Wear device
	  			WaveServer.awaitingCurrentActive = false;
	  			WaveServer.wearScreenWidth = json.getInt("wear-screen-width");
	  			WaveServer.wearScreenHeight = json.getInt("wear-screen-height");
		  		JSONArray currentActiveList = json.getJSONArray("active-list");
		  		JSONArray currentTimesList = json.getJSONArray("time-list");
		  		JSONArray currentStateList = json.getJSONArray("state-list");
		  		ArrayList<CommandRow> updatesOn = new ArrayList<CommandRow>();
		  		ArrayList<CommandRow> updatesOff = new ArrayList<CommandRow>();
		  		for (int i = 0; i < WaveServer.tagList.size(); i++)
		  		{
		  			CommandRow cr = WaveServer.tagList.get(i);
	    		  boolean found = false;		// found command row state in Wear app record
	    		  // active-list, time-list and state-list are parallel by index, and only the
	    		  // first matching tag is used.
	    		  for (int iList = 0; iList < currentActiveList.length(); iList++)
	    		  {
			    		String tag = currentActiveList.getString(iList);
		  				if (cr.tag.compareTo(tag) == 0)
		  				{
		  					// Found - update the tid and state if newer
		  					found = true;
		  					long newTid = currentTimesList.getLong(iList);
		  					// Equal tids change nothing. Only a newer Wear tid updates the stored
		  					// row in place and is queued as a copy.
		  					if (newTid > cr.time)
		  					{
				  				boolean activeState = currentStateList.getBoolean(iList);
				  				cr.time = newTid;
				  				cr.active = activeState;
				  				if (activeState)
				  					updatesOn.add(CommandRow.copy(cr));
			  					else
			  						updatesOff.add(CommandRow.copy(cr));
		  					}
		  					else if (newTid < cr.time)
		  						WaveServer.resyncPending = true;	// Wear record is older
	    		  			break;
		  				}
		  			}
	    		  if (found == false)
	    		  {
			  			// commandList is indexed by the row's position, so both lists must stay
			  			// aligned.
			  			FlickCommand fc = WaveServer.commandList.get(cr.startIndex).second;
	    		  	if (fc.sensorSource == 1)
	    		  		WaveServer.resyncPending = true;		// not found on Wear - need to re-sync command table to Wear device
	    		  }
		  		}
		  		// In this case the rows above have already been updated in place, but the queued
		  		// selects and deselects are not run.
		  		if (currentActiveList.length() == 0 || WaveServer.wearTid < 3)
		  			WaveServer.resyncPending = true;		// nothing reported active or Wear tid too low - resync
		  		else
		  		{
			  		// Handle selects and deselects for any commands that have changed either state or tid from database
			  		if (updatesOn.size() > 0)
			  		{
			  			SelectionState recToggleOn = new SelectionState(true, updatesOn, true, false);
			  			ActivateSelectionTask st = new ActivateSelectionTask();
							st.execute(recToggleOn);
			  		}
			  		if (updatesOff.size() > 0)
			  		{
			  			SelectionState recToggleOff = new SelectionState(false, updatesOff, true, false);
			  			SelectionTask st = new SelectionTask();
							st.execute(recToggleOff);
			  		}
		  		}
		  		
		  		// Request a command rescan if a resync is pending
		  		if (WaveServer.resyncPending)
		  		{
		  			RowIdChange sr = new RowIdChange(0, 0, 0, false);
			  		CommandTask ct = new CommandTask();
						ct.execute(sr);
		  		}
		  		
		  		break;
		  	}
		  	
		  	// Update motion buffer etc from Wear device (on request)
		  	case "/wear-buffer-data":
		  	{
				  int gesture = json.getInt("cmd-flicktype");
				  int motionType = json.getInt("motion-type");
				  int result = json.getInt("code");
	  			if (WaveServer.bufferCaptureEnabled)
	  			{
    		  	JSONArray data0 = json.getJSONArray("buffer-data-0");
    		  	JSONArray data1 = json.getJSONArray("buffer-data-1");
    		  	JSONArray data2 = json.getJSONArray("buffer-data-2");
    		  	JSONArray trigger = json.getJSONArray("buffer-data-trig");
    		  	JSONArray average = json.getJSONArray("buffer-data-av");
    		  	JSONArray times = json.getJSONArray("buffer-data-time");
    		  	// All six arrays are sized from buffer-data-0. If any other array is shorter, the
    		  	// read throws, the outer catch drops the message, updateResult is skipped, and the
    		  	// buffers stay partly filled.
    		  	int numb0 = data0.length();
	  				WaveServer.bufferData0 = new float[numb0];
	  				WaveServer.bufferData1 = new float[numb0];
	  				WaveServer.bufferData2 = new float[numb0];
	  				WaveServer.bufferTrigger = new float[numb0];
	  				WaveServer.bufferAverage = new float[numb0];
	  				WaveServer.bufferTime = new long[numb0];
    		  	for (int i0 = 0; i0 < numb0; i0++)
    		  	{
    		  		WaveServer.bufferData0[i0] = (float) data0.getDouble(i0);
    		  		WaveServer.bufferData1[i0] = (float) data1.getDouble(i0);
    		  		WaveServer.bufferData2[i0] = (float) data2.getDouble(i0);
    		  		WaveServer.bufferTrigger[i0] = (float) trigger.getDouble(i0);
    		  		WaveServer.bufferAverage[i0] = (float) average.getDouble(i0);
    		  		WaveServer.bufferTime[i0] = times.getLong(i0);
    		  	}
		  		}
		  			
					// This runs whether or not buffer capture is enabled.
					WaveServer.postGesture(gesture, motionType, result, 1, 0, 0, 0);
	        break;
		  	}
		  	
	  		// Start of the app list from the Wear device
		  	case "/wear-apps-start":
		  	{
		  		// Mark the app list as loading
		  		WaveServer.appsLoading = true;
		  		
		  		// Clear the app list and icons
	  			if (WaveServer.appList != null)
	  				WaveServer.appList.clear();
	  			else
	  				WaveServer.appList = new ArrayList<AppEntry>();
	  			WaveServer.appIndexByPackage = new HashMap<String, Integer> (200);
	        break;
		  	}

	      // Store the Wear screen size and resend the options
		  	case "/wear-req-options":
		  	{		  			  		
		  		// The screen size is optional here, and the options are resent even when it is
		  		// missing.
		  		try
		  		{
		  			WaveServer.wearScreenWidth = json.getInt("wear-screen-width");
		  			WaveServer.wearScreenHeight = json.getInt("wear-screen-height");
		  		}
		  		catch(Exception e)
		  		{
		  		}	
		  		Thread thread1 = new OptionsSyncThread();
					thread1.start();
		  		break;
		  	}

			  // Detailed sensor diagnostics (UI on Wear)	  			
		  	case "/wear-shake-diagnostic":
		  	{		
			  	int gesture = json.getInt("shake-flick-val");
			  	int motionType = json.getInt("shake-motion-val");
			  	int result = json.getInt("shake-diagnostic-val");
	  			// The results are shown only when diagnosticMode is 0.
	  			if (WaveServer.diagnosticMode == 0)		
	  			{
	  				// Show the diagnostic results
		  			ResultDisplayTask ru = new ResultDisplayTask(gesture, motionType, result, 1, 0, 0, 0);
			  		WaveServer.mainActivity.runOnUiThread(ru);  
	  			}
	        break;
		  	}
		
		  	// Request to re-transmit commands
		  	case "/wear-req-cmdlist":
		  	{
		  		// While a /wear-current-active reply is awaited, resending would overlap with it,
		  		// so only the pending flag is set.
		  		if (WaveServer.awaitingCurrentActive)
		  		{
		  			// Mark a resync as pending
		  			WaveServer.resyncPending = true;
		  		}
		  		else
		  		{
		  			// Resend the options
		      	Thread thread2 = new OptionsSyncThread();
		  			thread2.start();
	  			
			  		if (WaveServer.commandList != null && WaveServer.commandList.size() > 0)
		  			{
		  				// Resend the command records
		  				CommandRecordSender crs = new CommandRecordSender();
		  				crs.start();
			        break;
						}
		  		} 
		  		break;
		  	}	
		  	
		  	case "/wear-activation":
		  	{
		  		boolean activationState = json.getBoolean( "new-activation");
	  			String tag = json.getString("cmd-tag");
	  			long wearTime = json.getLong("time");
	  			for (int i = 0; i < WaveServer.tagList.size(); i++)
	  			{
	  				CommandRow cr = WaveServer.tagList.get(i);
		  			if (tag.compareTo(cr.tag) == 0)
		  			{
		  				ArrayList<CommandRow> rows = new ArrayList<CommandRow>(1);
		  				// The stored row is copied, so the Wear time is only passed to the
		  				// selection task and the row in commandRows is not changed.
		  				cr = CommandRow.copy(cr);
		  				cr.time = wearTime;		// time reported by the Wear device
		  				rows.add(cr);
		  				SelectionState recToggle = new SelectionState(activationState, rows, true, false);
		  				ActivateSelectionTask st = new ActivateSelectionTask();
			  			st.execute(recToggle);
			        break;
		  			}
		  		}
		  		break;
			  }					
			  
			  // Run a command on the phone (from the Wear UI)	  			
		  	case "/wear-dointent":
		  	{		
	  			long rowId = -1;
	  				
					// The Wear device's rowid is matched against rowId, and only the first
					// matching command is launched.
					rowId = json.getInt("cmd-rowid");
	  			for (int i = 0; i < WaveServer.commandList.size(); i++)
	  			{
	  				FlickCommand command = WaveServer.commandList.get(i).second;
					  if (command.rowId == rowId)
					  {
					  	// Validate the command before launching it
				  	 	CommandDatabase.validateCommand(command);
				  	 	
   						// Store the Wear screen size if sent
   						try
   						{
   							int width = json.getInt("wear-screen-width");
   							int height = json.getInt("wear-screen-height");
   							WaveServer.wearScreenWidth = width;
   							WaveServer.wearScreenHeight = height;
   						}
				  		catch(Exception e)
				  		{
		  					// A missing screen size throws here, and the previous width and height
		  					// are kept.
		  					if (command.startType == 10)
		  					{
		  					}
				  		}
	      			WaveServer.commandRunner.executeCommand(WaveServer.appContext.getString(R.string.app_name), WaveServer.mainActivity, WaveServer.serviceEnabled, command, 0, WaveServer.googleApiClient, null);
			        break;
					  }
				  }
	        break;
		  	}
		
		  	// One entry of the app list
		  	case "/wear-apps":
	  		{	
	  			if (WaveServer.appList == null)
	  				WaveServer.appList = new ArrayList<AppEntry>();
	  			
	  			String appName = json.getString("apps");
	  			String appPkg = json.getString("pkgs");
		        String dataAsString = json.getString("icons");	// Decode the app icon
		        // Bad Base64 throws and drops the whole entry. Bytes that are not an image give a
		        // null icon instead.
		        byte[] bytes = Base64.decode(dataAsString, Base64.DEFAULT);
		    	  Bitmap bmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		    			
	  			AppEntry entry = new AppEntry();
	  			// sortKey is the index the entry will have after the add below, e.g. the first
	  			// entry after a start message gets 0. A repeated package name makes the map point
	  			// to the later entry.
	  			entry.sortKey = WaveServer.appList.size();
	  			entry.label = appName;
	  			entry.packageName = appPkg;
	  			entry.icon = bmap;
	  			entry.visible = false;
		        entry.selected = false;
		    			
		    		// Activity names of the app
		    		JSONArray activities = json.getJSONArray("activities");
		    		if (activities.length() > 0)
		    		{
				  		entry.labels = new String [activities.length()];
			    		for (int iact = 0; iact < entry.labels.length; iact++)
			  				entry.labels[iact] = activities.getString(iact);
		    		}
	    		
	    			// Optional launch intent details
	    		try
	    		{
	    			// Each optional key throws when it is missing. Its own catch keeps the rest of
	    			// the entry and leaves that field unset.
	    			String action = json.getString("cmd-action");
	    			if (action != null)
	    				entry.category = action;
	    		}
	    		catch (Exception e) { }
	  			try
	    		{
	    			String uridat = json.getString("cmd-data");
	    			if (uridat != null)
	    				entry.tag = uridat;
	    		}
	    		catch (Exception e) { }
	  			try
	    		{
	    			String comp = json.getString("cmd-compcls");
	    			if (comp != null)
	    				entry.note = comp;
	    		}
	    		catch (Exception e) { }
	  			try
	    		{
	  				int flags = json.getInt("cmd-flags");
	  				entry.rank = flags;
	    		}
	    		catch (Exception e) { }
	  			try
	    		{
	    			JSONArray categorys = json.getJSONArray("cmd-categorys");
	    			if (categorys != null)
	    			{
		    			for (int j = 0; j < categorys.length(); j++)
			    		  	entry.entries.add(categorys.getString(j));
	    			}
	    		}
	    		catch (Exception e) { }
	    		
		  		WaveServer.appIndexByPackage.put(entry.packageName, entry.sortKey);
		  		WaveServer.appList.add(entry);
	  			break;
		  	}
		
		  	// End of the app list
		  	case "/wear-apps-end":
		  	{
		  	  WaveServer.appsLoading = false;		// Done loading the application lists
		  		
		    		// Copy the rowId value of each command to its matching app entry
		    	for (int iComm = 0; iComm < WaveServer.commandList.size(); iComm++)
	    		{
	      		FlickCommand fe = WaveServer.commandList.get(iComm).second;
	      		if (fe.pkgName != null && fe.pkgName.length() > 0)
	    			{
	      			// Look up the app entry by package
	      			Integer fi = WaveServer.appIndexByPackage.get(fe.pkgName);
	      			if (fi != null)
	      			{
	      				int index = fi;
	          		AppEntry entry = WaveServer.appList.get(index);	      				
	          		entry.rowId = fe.rowId;
	          		// Inserting the same object at index and then removing the old copy at index +
	          		// 1 leaves the list order and size unchanged, so the indices in
	          		// appIndexByPackage stay valid.
	          		WaveServer.appList.add(index,  entry);
	          		WaveServer.appList.remove(index + 1);
	      			}
	    			}
	    		}
		    			
		  		// Refresh the app list in the UI
   			AppListAdapterRefreshRunnable ui = new AppListAdapterRefreshRunnable();
   			if (WaveServer.mainActivity != null)
   				WaveServer.mainActivity.runOnUiThread(ui);  
		    			
		    	// On Wear start, resend the options and the command records
		    	boolean wearStart = json.getBoolean( "wear-start");
		    	// On a Wear start, the records are resent directly, so any pending resync is
		    	// cleared first.
		    	if (wearStart)
		    	{
			    	// Resend the options
				  	Thread thread1 = new OptionsSyncThread();
						thread1.start();
				  	
						if (WaveServer.commandList.size() > 0)
						{
							// Clear the pending resync and resend the command records
						  WaveServer.resyncPending = false;
						  CommandRecordSender crs = new CommandRecordSender();
							crs.start();
							break;
						}
		    	}
	        break;
		  	}
			
			  // Sensor active state from the Wear device	  			
		  	case "/wear-sensor":
		  	{		
		  		// Store the Wear sensor state
		  		WaveServer.wearSensorOn = wearSensorActive;
		  			
		  		// If device changed, make the Wear the master of the enable option, otherwise resync
		  		boolean wearChanged = json.getBoolean( "cmd-wear-change");	
		  		// When the Wear device reports a change, its state becomes the wanted state.
		  		// Otherwise the phone's wanted state is pushed to the Wear device if the two
		  		// differ.
		  		if (wearChanged)
		  		{
		  			// Set from the Wear state
		    		WaveServer.wantWearSensor = WaveServer.wearSensorOn;
		  		}
		  		else
		  		{
		    		if (WaveServer.wantWearSensor != WaveServer.wearSensorOn)
		  	  	{
		    			SensorStateSender sss = new SensorStateSender(WaveServer.wantWearSensor);
		    			sss.start();
		  	  	}
		    	}
	  	    	
	  	    	// Save the wanted sensor state
    	    WaveServer.prefsEditor.putBoolean("WantWearSensor", WaveServer.wantWearSensor);
    	    // commit writes synchronously, so the saved state is current before the UI is updated.
    	    WaveServer.prefsEditor.commit();  	
  	    	
  	    	// Update the sensor enable button in the UI
		  	  BackgroundColorUpdater ui = new BackgroundColorUpdater();
   			if (WaveServer.mainActivity != null)
   				WaveServer.mainActivity.runOnUiThread(ui);  
	
	        break;
		  	}			
			}
  	}
  	catch (Exception e) 
  	{
  	}
  }
  
}

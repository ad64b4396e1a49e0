/*
 * Receives JSON messages from the phone through the Wearable message API and applies them to the
 * shared state in WearServer: the command list, its grouping into rows, sensor state, options and
 * photos. A command list arrives as a sequence. /phone-start-cmd-rec clears the state, each
 * /phone-cmd-rec adds one command and groups runs of the same tag into a CommandRow, and
 * /phone-end-cmd-rec closes the last row and opens the main activity. Later messages change a
 * row's active state, change row ids, run a command or deliver an image in parts. The service also
 * builds and connects the shared GoogleApiClient and, once it is connected, starts a
 * WatchStartupThread.
 */
package com.valleno.wavewear;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import org.json.JSONObject;

public class MessageServer extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Result> {

    /**
     * Set in onCreate and cleared in onDestroy. The client builder and the /phone-dointent case
     * use it as their context, so it must be set before either runs.
     */
    public static MessageServer instance = null;
    public static Context appContext = null;
    /**
     * Both persist across messages: image part 0 replaces the buffer and rewinds the offset, and
     * each later part is appended at imageOffset.
     */
    public static byte [] imageBytes;
    public static int imageOffset;
    /**
     * Alphabet for the nibble encoding of categories, extras and image data; decodeNibbles takes
     * each character's distance from the first one, 'A', as its nibble value.
     */
    public static final char[] nibbleDigits = "ABCDEFGHIJKLMNOP".toCharArray();

    /**
     * Resends the active list when the phone's transaction ids skip. With a last id of 5 and a new
     * id of 7, 7 is not 6, so the list is resent; a new id of 6 is in sequence. A last id of 0
     * means no id has been seen yet, and test commands never trigger a resend.
     */
    public static void resyncIfMessageLost(boolean isCommand, boolean isTestCmd, long lastTransactionId, long newTransactionId){
        boolean isNew = (newTransactionId != lastTransactionId+1 && lastTransactionId!=0);
        if((!isTestCmd && isNew) && isCommand){
            // a message was lost, resend the active list to get back in sync
            WearServer.sendActiveList();
        }
    }

    /**
     * Turns each pair of letters into one byte, with the first letter as the high nibble. For
     * "BC", 'B'-'A' = 1 and 'C'-'A' = 2, giving (1<<4)+2 = 0x12. The input must have an even
     * length, two letters per byte.
     */
    public static byte[] decodeNibbles(String nibbles) {
        int nibbleLen = nibbles.length();
        int dataLen = nibbles.length()/2;
        byte[] nibbleBytes = nibbles.getBytes();
        byte[] data = new byte[dataLen];
        byte zeroChar = (byte)nibbleDigits[0];
        int lowNibbleInt;
        int highNibbleInt;
        int dataIndex=0;
        for(int nibbleIndex=0;nibbleIndex<nibbleLen;nibbleIndex+=2) {
            highNibbleInt = nibbleBytes[nibbleIndex]-zeroChar;
            lowNibbleInt = nibbleBytes[nibbleIndex+1]-zeroChar;
            data[dataIndex++] = (byte)((highNibbleInt<<4) + lowNibbleInt);
        }
        return data;
    }

    @Override
    public void onPeerConnected(Node node) {
        // the node list is fetched again (this runs off the main thread), so a phone that
        // connects after the watch is seen too
        if(WearServer.apiClient!=null) {
            WearServer.connectedNodes = Wearable.NodeApi.getConnectedNodes(WearServer.apiClient).await();
        }
    }

    @Override
    public void onPeerDisconnected(Node node) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Startup work runs on a WatchStartupThread, off the callback thread.
     */
    @Override
    public void onConnected(Bundle bundle) {
        WatchStartupThread initThread = new WatchStartupThread(false);
        initThread.start();
    }

    @Override
    public void onConnectionFailed(ConnectionResult cause) {
    }

    @Override
    public void onResult(Result result) {
        DataEventBuffer dataEvents = (DataEventBuffer) result;
        handleDataEventBuffer(dataEvents);
    }

    public void handleDataEventBuffer(DataEventBuffer dataEvents)
    {
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        JSONObject objectJSON;
        String json="";
        String cmdType;
        // Only /phone-json messages are handled here; all others go to the WearableListenerService
        // default.
        if(messageEvent.getPath().equalsIgnoreCase("/phone-json")) {
            byte [] data=messageEvent.getData();
            try {
                json = new String(data, 0, data.length, "UTF-8");
                objectJSON = new JSONObject(json);
                // The path and both transaction ids are required: a missing one throws
                // JSONException into the catch below, and the whole message is dropped. The value
                // of /wear-tid is not used.
                cmdType = objectJSON.getString("path");
                long transactionId = objectJSON.getLong("/phone-tid");
                objectJSON.getLong("/wear-tid");
                boolean isStartCmd = cmdType.compareTo("/phone-start-cmd-rec") == 0;
                // Ids 1 and 2 skip the gap check. From 3 on, a gap from the previous phone id
                // resends the active list, except for a start-of-list message. The id is stored
                // only after the check, so the next message is compared with this one.
                if(transactionId > 2) {
                    resyncIfMessageLost(true, isStartCmd, WearServer.phoneTransactionId, transactionId);
                }
                WearServer.phoneTransactionId = transactionId;
                switch(cmdType) {
                    case "/phone-sensor-state":
                        if(objectJSON.getBoolean("sensor_active")) {
                            if(!WearServer.sensorActive) {
                                WearServer.startSensor(false);
                            }
                        } else if(WearServer.sensorActive) {
                            WearServer.requestSensorStop(false);
                        }
                        break;
                    case "/phone-cmd-rec": {
                        // sensorSource defaults to 1 unless the optional cmd-sensor key is present
                        // further down.
                        FlickCommand commandEntry2 = new FlickCommand();
                        commandEntry2.sensorSource =1;
                        boolean newActive = objectJSON.getBoolean("cmd-active");
                        commandEntry2.active   = newActive;
                        commandEntry2.rowId=objectJSON.getLong("cmd-rowid");
                        commandEntry2.lastChanged=objectJSON.getLong("cmd-lastchanged");
                        commandEntry2.tag=objectJSON.getString("cmd-tag");
                        commandEntry2.flickType=objectJSON.getInt("cmd-flicktype");
                        commandEntry2.targetDevice=objectJSON.getInt("cmd-targetdevice");
                        commandEntry2.moveComplexity=objectJSON.getInt("cmd-complexity");
                        commandEntry2.doUnlockScreen=objectJSON.getBoolean("cmd-unlockscreen");
                        // One command with complexity 1 turns fastMode on. Only
                        // /phone-start-cmd-rec turns it off here; later cases call updateFastMode.
                        if(commandEntry2.moveComplexity==1) {
                            WearServer.fastMode=true;
                        }
                        commandEntry2.startType = objectJSON.getInt("cmd-starttype");
                        // Rows form from runs of equal tags, compared ignoring case. Tags A, A, B
                        // give row A with startIndex 0 and count 2, then row B with startIndex 2
                        // and count 1. startIndex is the size of commandEntries before this
                        // command is added below. A row is appended to activationList, and counted
                        // in activeCount if active, only when a new tag starts or
                        // /phone-end-cmd-rec arrives. Its rowIndex, the list size when it was
                        // created, is therefore its final position.
                        boolean newTag=(commandEntry2.tag.compareToIgnoreCase(WearServer.lastTag)!=0);
                        if(newTag){
                            if(WearServer.currentActivation!=null) {
                                if(WearServer.currentActivation.active) {
                                    WearServer.activeCount++;
                                }
                                WearServer.activationList.add(WearServer.currentActivation);
                            }
                            WearServer.currentActivation = new CommandRow();
                            WearServer.currentActivation.rowIndex=WearServer.activationList.size();
                            WearServer.currentActivation.tag=commandEntry2.tag;
                            WearServer.currentActivation.active=newActive;
                            WearServer.currentActivation.startIndex= WearServer.commandEntries.size();
                            WearServer.currentActivation.time=objectJSON.getLong("time");
                        }
                        WearServer.currentActivation.count++;
                        WearServer.lastTag=commandEntry2.tag;
                        // The fields below are optional. Each read has its own catch, so a missing
                        // key keeps the default and the command is still recorded; a missing
                        // required key above drops the whole message.
                        try {
                            commandEntry2.flags = objectJSON.getInt("cmd-flags");
                        } catch (Exception e) {
                        }
                        try {
                            commandEntry2.key = objectJSON.getInt("cmd-key");
                        } catch (Exception e) {
                        }
                        try {
                            commandEntry2.sensorSource = objectJSON.getInt("cmd-sensor");
                        } catch (Exception e) {
                        }
                        try {
                            // Categories and extras arrive nibble-encoded and pass through
                            // decodeNibbles before FlickCommand deserializes them.
                            commandEntry2.categories = FlickCommand.deserializeStrings(decodeNibbles(objectJSON.getString("cmd-categorys")));
                        } catch (Exception e) {
                        }
                        try {
                            commandEntry2.appName = objectJSON.getString("cmd-appname");
                        } catch (Exception e) {
                        }
                        // After these checks appName, pkgName, componentClass, action, data and
                        // description are never null.
                        if(commandEntry2.appName==null){
                            commandEntry2.appName="";
                        }
                        try {
                            commandEntry2.pkgName = objectJSON.getString("cmd-pkgname");
                        } catch (Exception e) {
                        }
                        if(commandEntry2.pkgName==null){
                            commandEntry2.pkgName="";
                        }
                        try {
                            commandEntry2.componentClass = objectJSON.getString("cmd-compcls");
                        } catch (Exception e) {
                        }
                        if(commandEntry2.componentClass==null){
                            commandEntry2.componentClass="";
                        }
                        try {
                            commandEntry2.action = objectJSON.getString("cmd-action");
                        } catch (Exception e) {
                        }
                        if(commandEntry2.action==null){
                            commandEntry2.action="";
                        }
                        try {
                            commandEntry2.data = objectJSON.getString("cmd-data");
                        } catch (Exception e) {
                        }
                        if(commandEntry2.data==null){
                            commandEntry2.data="";
                        }
                        try {
                            FlickCommand.deserializeExtras(decodeNibbles(objectJSON.getString("cmd-extra")),commandEntry2);
                        } catch (Exception e) {
                        }
                        // These three are read together, so if cmd-reqcode is missing the other
                        // two are not read either.
                        try {
                            commandEntry2.requestCode = objectJSON.getInt("cmd-reqcode");
                            commandEntry2.resultType = objectJSON.getInt("cmd-restype");
                            commandEntry2.resultPath = objectJSON.getString("cmd-respath");
                        } catch (Exception e) {
                        }
                        try {
                            commandEntry2.description = objectJSON.getString("cmd-desc");
                        } catch (Exception e) {
                        }
                        if(commandEntry2.description==null){
                            commandEntry2.description="";
                        }
                        // The Pair's first value mirrors the command's active flag. Pair fields
                        // are final, so later changes replace the whole Pair at the same index.
                        Pair<Boolean, FlickCommand> pair = new Pair<Boolean, FlickCommand> (newActive, commandEntry2);
                        WearServer.commandEntries.add(pair);
                        break;
                    }
                    case "/phone-dointent": {
                        // Runs the first command whose row id matches, taking the wake lock for it
                        // first; if nothing matches, nothing happens. instance supplies the app
                        // name string.
                        long cmdRowId=objectJSON.getLong("cmd-rowid");
                        for(int cmdSearch=0;cmdSearch< WearServer.commandEntries.size();cmdSearch++){
                            FlickCommand commandEntry4 = WearServer.commandEntries.get(cmdSearch).second;
                            if(commandEntry4.rowId==cmdRowId) {
                                WearServer.acquireWakeLock(commandEntry4);
                                WearServer.commandSender.executeCommand(instance.getString(R.string.app_name), WearServer.mainActivity, false, commandEntry4, 1, WearServer.apiClient, WearServer.connectedNodes);
                                break;
                            }
                        }
                        break;
                    }
                    case "/phone-start-cmd-rec":
                        // a new command list starts, reset the state
                        WearServer.detectionEnabled=false;
                        WearServer.fastMode=false;
                        // Both lists are cleared together because every row's startIndex points
                        // into commandEntries.
                        WearServer.commandEntries.clear();
                        WearServer.activationList.clear();
                        WearServer.currentActivation =null;
                        WearServer.activeCount=0;
                        WearServer.lastTag="";
                        WearServer.currentActivation =null;
                        break;
                    case "/phone-end-cmd-rec": {
                        // Closes the last open row as the cmd-rec case does. The main activity is
                        // launched only when at least one command arrived.
                        if(WearServer.currentActivation!=null) {
                            if(WearServer.currentActivation.active) {
                                WearServer.activeCount++;
                            }
                            WearServer.activationList.add(WearServer.currentActivation);
                        }
                        if(WearServer.commandEntries.size()>0){
                            WearServer.updateFastMode();
                            WearServer.launchMainActivity();
                        }
                        // Both keys are required, and they are read after the list is finished and
                        // the activity launched, so a missing key still leaves the list in place.
                        WearServer.gestureReportsEnabled=objectJSON.getBoolean("shake-diagnostic-val");
                        // sensor active/inactive changed
                        boolean sensorState = objectJSON.getBoolean("sensor_active");
                        if(sensorState !=WearServer.sensorActive) {
                            if(sensorState) {
                                WearServer.startSensor(false);
                            } else {
                                WearServer.requestSensorStop(false);
                            }
                        }
                        break;
                    }
                    case "/phone-request-actsum":
                        WearServer.sendActiveList();
                        break;
                    case "/phone-update-cmdsummary-active": {
                        // Changes the first row whose tag matches exactly, and every command in
                        // its range from startIndex to startIndex+count-1, to the new state.
                        // Commands are replaced at their own index, so their order is unchanged.
                        boolean newActive = objectJSON.getBoolean("new-activation");
                        CommandRow activeEntry;
                        String tag = objectJSON.getString("cmd-tag");
                        int entryIndex;
                        for(entryIndex=0;entryIndex<WearServer.activationList.size();entryIndex++) {
                            activeEntry = WearServer.activationList.get(entryIndex);
                            if(activeEntry.tag.compareTo(tag)==0){
                                boolean oldActive=activeEntry.active;
                                activeEntry.active=newActive;
                                WearServer.activationList.remove(entryIndex);
                                WearServer.activationList.add(entryIndex,activeEntry);
                                int endIndex = activeEntry.startIndex+activeEntry.count;
                                FlickCommand commandEntry2;
                                for(int activateIndex = activeEntry.startIndex;activateIndex<endIndex;activateIndex++){
                                    commandEntry2 = WearServer.commandEntries.get(activateIndex).second;
                                    WearServer.commandEntries.remove(activateIndex);
                                    commandEntry2.active =newActive;
                                    WearServer.commandEntries.add(activateIndex, new Pair<Boolean, FlickCommand>(newActive, commandEntry2));
                                }
                                // lastPageY is refreshed from the pager when one exists, so the
                                // check below uses the current row. When that row is the one that
                                // changed, VisiblePageUpdateThread redraws it.
                                Point p = WearServer.wearPager != null ? WearServer.wearPager.getCurrentItem() : null;
                                if(p!=null) {
                                    WearServer.lastPageY = p.y;
                                }
                                if(WearServer.lastPageY==activeEntry.rowIndex)   {
                                    new VisiblePageUpdateThread().start();
                                }
                                WearServer.updateFastMode();
                                // activeCount changes only when the state really changed, and it
                                // is kept from going below 0. A visible activity is refreshed on
                                // its UI thread, because listener callbacks run on a background
                                // thread; otherwise listChangedUnseen records the change.
                                if(newActive!=oldActive){
                                    if(newActive){
                                        WearServer.activeCount++;
                                    } else {
                                        WearServer.activeCount--;
                                        if(WearServer.activeCount<0){
                                            WearServer.activeCount=0;
                                        }
                                    }
                                    if(WearServer.hasActivity){
                                        if(WearServer.wearPager !=null) {
                                            ActivationPagerRefresh updateListThread = new ActivationPagerRefresh();
                                            WearServer.mainActivity.runOnUiThread(updateListThread);
                                        }
                                    } else {
                                        WearServer.listChangedUnseen = true;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case "/phone-newrowid": {
                        // Gives the first command with the old row id its new id and the new
                        // active flag.
                        long oldRowId = objectJSON.getLong("cmd-oldrowid");
                        long newRowId = objectJSON.getLong("cmd-newrowid");
                        boolean newActive = objectJSON.getBoolean("cmd-active");
                        int entryIndex=0;
                        while (entryIndex < WearServer.commandEntries.size()) {
                            FlickCommand commandEntry3 = WearServer.commandEntries.get(entryIndex).second;
                            if(commandEntry3.rowId == oldRowId) {
                                boolean oldActive=commandEntry3.active;
                                WearServer.commandEntries.remove(entryIndex);
                                commandEntry3.rowId = newRowId;
                                commandEntry3.active = newActive;
                                WearServer.commandEntries.add(entryIndex, new Pair<Boolean, FlickCommand>(commandEntry3.active, commandEntry3));
                                //  update active count if changed
                                if(newActive!=oldActive){
                                    // The row holding the command is found by index range: a
                                    // command at index 4 lies in the row with startIndex 3 and
                                    // count 2, since 3 <= 4 < 5. Every command in that row then
                                    // takes the new state, so a row stays all active or all
                                    // inactive. activeCount changes by one for the row.
                                    for(int pageEntryIndex=0;pageEntryIndex<WearServer.activationList.size();pageEntryIndex++) {
                                        CommandRow activeEntry = WearServer.activationList.get(pageEntryIndex);
                                        if(entryIndex>= activeEntry.startIndex && entryIndex<(activeEntry.startIndex+activeEntry.count)) {
                                            activeEntry.active = commandEntry3.active;
                                            WearServer.activationList.remove(pageEntryIndex);
                                            WearServer.activationList.add(pageEntryIndex,activeEntry);
                                            int endGroupIndex = activeEntry.startIndex + activeEntry.count;
                                            for(int groupCmdIndex = activeEntry.startIndex;groupCmdIndex<endGroupIndex;groupCmdIndex++){
                                                FlickCommand commandEntry2 = WearServer.commandEntries.get(groupCmdIndex).second;
                                                commandEntry2.active = commandEntry3.active;
                                                commandEntry2.active = commandEntry3.active;
                                                WearServer.commandEntries.remove(groupCmdIndex);
                                                WearServer.commandEntries.add(groupCmdIndex, new Pair<Boolean, FlickCommand>(commandEntry2.active, commandEntry2));
                                            }
                                            if(commandEntry3.active){
                                                WearServer.activeCount++;
                                            } else {
                                                WearServer.activeCount--;
                                                if(WearServer.activeCount<0){
                                                    WearServer.activeCount=0;
                                                }
                                            }
                                            if(WearServer.hasActivity){
                                                if(WearServer.wearPager !=null) {
                                                    ActivationPagerRefresh updateListThread = new ActivationPagerRefresh();
                                                    WearServer.mainActivity.runOnUiThread(updateListThread);
                                                }
                                            } else {
                                                WearServer.listChangedUnseen = true;
                                            }
                                            break;
                                        }
                                    }
                                }
                                break;
                            }
                            entryIndex++;
                        }
                        // Fast mode is recomputed even when no command matched.
                        WearServer.updateFastMode();
                        break;
                    }
                    case "/phone-update-options": {
                        // Every key in this message is required. A missing key stops the handling
                        // at that point, and the settings read before it stay changed.
                        // updateThresholds runs only after both multipliers are stored.
                        WearServer.pitchSetting =objectJSON.getInt("speedmult");
                        WearServer.rollSetting =objectJSON.getInt("stregthmult");
                        WearServer.updateThresholds();
                        WearServer.wearHand =objectJSON.getBoolean("wearhand");
                        WearServer.wearTop =objectJSON.getBoolean("weartop");
                        WearServer.fullPurchase =objectJSON.getBoolean("fullpu");
                        WearServer.purchaseDone =objectJSON.getBoolean("donepu");
                        WearServer.suppressSend =objectJSON.getBoolean("exp");
                        WearServer.gestureReportsEnabled=objectJSON.getBoolean("shake-diagnostic-val");
                        boolean newActive = objectJSON.getBoolean("sensor_active");
                        // The sensor is started or stopped only when the requested state differs
                        // from the current one.
                        if(newActive && !WearServer.sensorActive) {
                            WearServer.startSensor(false);
                        } else {
                            if(!newActive && WearServer.sensorActive) {
                                WearServer.requestSensorStop(false);
                            }
                        }
                        boolean requestActiveList = objectJSON.getBoolean("/key-request-actsum");
                        WearServer.firstStart = objectJSON.getBoolean("first");
                        if(requestActiveList) {
                            WearServer.sendActiveList();
                        }
                        break;
                    }
                    case "/wear-want-shake-diagnostic":
                        WearServer.gestureReportsEnabled=objectJSON.getBoolean("shake-diagnostic-val");
                        break;
                    case "/phone-image": {
                        // Images arrive in parts. Part 0 allocates a buffer of image-size bytes
                        // and rewinds the offset, each part's decoded cmd-data is appended, and
                        // the last block becomes a Bitmap shown by a PhotoShowThread. For an
                        // image-size of 10 with parts of 6 and 4 bytes, the offset goes 0, 6, 10.
                        // A part that would overflow the buffer, or that arrives before any part
                        // 0, is logged and dropped, and the buffer is left as it was.
                        int partNumber =objectJSON.getInt("image-part");
                        boolean lastBlock =objectJSON.getBoolean("image-lastblock");
                        if(partNumber==0) {
                            imageBytes = new byte[objectJSON.getInt("image-size")];
                            imageOffset =0;
                        }
                        byte [] imagePart = MessageServer.decodeNibbles(objectJSON.getString("cmd-data"));
                        if(MessageServer.imageBytes==null || MessageServer.imageOffset<0
                                || imagePart.length > MessageServer.imageBytes.length - MessageServer.imageOffset) {
                            Log.d("FlickStart","Image part does not fit image size");
                            break;
                        }
                        System.arraycopy(imagePart,0, MessageServer.imageBytes, MessageServer.imageOffset,imagePart.length);
                        MessageServer.imageOffset +=imagePart.length;
                        if(lastBlock){
                            Bitmap bitPhoto = CommandRunner.pngToBitmap(MessageServer.imageBytes);
                            // The message's time string becomes the photo's tag.
                            String tagPhoto=objectJSON.getString("time");
                            PhotoShowThread photoBuild;
                            photoBuild =new PhotoShowThread(new PhotoEntry(0,tagPhoto,bitPhoto));
                            photoBuild.start();
                        }
                        break;
                    }
                    case "/phone-update-applist":
                        new AppListSendThread(false).start();
                        break;
                }
            } catch(Exception e){
                Log.d("FlickStart","Exception in json=" + e.getMessage());
            }
        } else {
            super.onMessageReceived(messageEvent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When instance is still set, onCreate only replaces it. Otherwise it also records the
        // base context and builds and connects the shared client.
        boolean resumed = (instance!=null);
        if(resumed) {
            instance = this;
        } else {
            instance = this;
            appContext = getBaseContext();
            try {
                if(WearServer.apiClient ==null) {
                    WearServer.apiClient = new GoogleApiClient.Builder(MessageServer.instance)
                            .addApi(Wearable.API).addConnectionCallbacks(MessageServer.instance)
                            .addOnConnectionFailedListener(MessageServer.instance).build();
                }
                // connect is called only when the client is neither connected nor connecting, so
                // repeated starts do not connect twice.
                if(!WearServer.apiClient.isConnected()) {
                    if (!WearServer.apiClient.isConnecting()) {
                        WearServer.apiClient.connect();
                    }
                }
            } catch (Exception e) {
                MainWearActivity.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing instance makes the next onCreate take the full setup path again.
        instance =null;
    }

    /**
     * Repeats the client setup from onCreate, so every start connects a client that is not
     * connected. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent,flags,startId);
        try {
            if(WearServer.apiClient ==null) {
                WearServer.apiClient = new GoogleApiClient.Builder(MessageServer.instance)
                        .addApi(Wearable.API).addConnectionCallbacks(MessageServer.instance)
                        .addOnConnectionFailedListener(MessageServer.instance).build();
            }
            if(!WearServer.apiClient.isConnected()) {
                if (!WearServer.apiClient.isConnecting()) {
                    WearServer.apiClient.connect();
                }
            }
        } catch (Exception e){
            MainWearActivity.logException(e);
        }
        return Service.START_STICKY;
    }
}

package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService: the service that receives its side's
 * messages and peer changes. While an instance lives (from onCreate to onDestroy) the stand-in link
 * (see Wearable) calls it, off the main thread.
 */
public class WearableListenerService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.listen(this, true);
    }

    @Override
    public void onDestroy() {
        Wearable.listen(this, false);
        super.onDestroy();
    }

    /**
     * Always null here, whereas Play services' WearableListenerService returns its listener binder
     * when bound for its bind action.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}

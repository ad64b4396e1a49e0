package com.valleno.wavewear;

/**
 * Started when the phone asks for the watch's app list (/phone-update-applist); sending the list
 * is written with the app-list work (W6).
 */
public class AppListSendThread extends Thread {
    public AppListSendThread(boolean unused) {
    }

    @Override
    public void run() {
    }
}

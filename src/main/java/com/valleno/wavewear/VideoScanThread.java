/*
 * Thread that polls CommandRunner.recorded under recordLock every 100 ms until it is true. It then
 * collects the matching output paths from CommandRunner.cameraState and passes them to
 * MediaScannerConnection.scanFile in one call.
 */
package com.valleno.wavewear;

import android.media.MediaScannerConnection;

import java.util.ArrayList;

/**
 * Started by CommandRunner.stopRecording beside the release of a stopped recording: waits until
 * the recording is released (CommandRunner.recorded), then has the media scanner index the
 * video files of the camera slots no longer in use (with scanAll, of every slot), so they show
 * with their length and picture.
 */
public class VideoScanThread extends Thread {
    final boolean scanAll;

    public VideoScanThread(boolean scanAll) {
        this.scanAll = scanAll;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // The lock is held only to read the flag, not during the sleep; with no timeout,
                // the loop waits as long as recorded stays false.
                CommandRunner.recordLock.lock();
                boolean done = CommandRunner.recorded;
                CommandRunner.recordLock.unlock();
                if (done)
                    break;
                // An interrupt makes sleep throw, and the catch logs it and ends the thread
                // without scanning.
                sleep(100);
            }
            CameraSlots state = CommandRunner.cameraState;
            ArrayList<String> paths = new ArrayList<String>();
            for (int i = 0; i < state.outputPaths.length; i++) {
                if (state.outputPaths[i] != null && (scanAll || !state.active[i]))
                    paths.add(state.outputPaths[i]);
            }
            if (paths.size() > 0)
                MediaScannerConnection.scanFile(CommandRunner.appContext, paths.toArray(new String[paths.size()]), null, null);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}

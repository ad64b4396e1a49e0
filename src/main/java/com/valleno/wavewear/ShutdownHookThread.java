/*
 * The hook thread and ShutdownReceiver both call markPowerDown, so a second call does nothing new:
 * the file is created only if it is missing, and the database is closed only while it is open.
 */
package com.valleno.wavewear;

import java.io.File;

/**
 * Runs when the process or the device shuts down: writes powerdown.lck in the data folder, which
 * keeps CommandDatabase.loadDatabase from opening the database until the next start of WaveServer
 * removes it, and closes the database.
 */
public class ShutdownHookThread extends Thread {
    @Override
    public void run() {
        markPowerDown();
    }

    public static void markPowerDown() {
        try {
            if (WaveServer.dataDir != null) {
                File lockFile = new File(WaveServer.dataDir.getAbsolutePath() + CommandDatabase.subDir + "/powerdown.lck");
                if (!lockFile.exists()) {
                    lockFile.createNewFile();
                }
                // The file's time is refreshed even when it already existed.
                lockFile.setLastModified(System.currentTimeMillis());
            }
            if (WaveServer.database != null && WaveServer.database.isOpen()) {
                WaveServer.database.close();
            }
        } catch (Exception e) {
            // Failures are only logged, so this shutdown path never throws.
            DebugLog.logException(e);
        }
    }
}

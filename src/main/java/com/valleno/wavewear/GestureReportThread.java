/*
 * Builds the report JSON in the constructor, on the caller's thread, and only sends it from run.
 * The samples therefore come from WearServer's plot arrays as they are at construction time. A
 * failure while building is logged, and run still sends whatever fields were already put.
 */
package com.valleno.wavewear;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by WearServer.sendGestureAsync when the phone asked for gesture reports
 * (shake-diagnostic-val): reports one resolved gesture to the phone as /wear-buffer-data, its type,
 * mode and direction with the samples around it (capturePlot's six arrays), which the phone shows
 * in its Options tab. The plot is captured when the gesture is resolved, before the ring moves on.
 */
public class GestureReportThread extends Thread {
    public final JSONObject message = new JSONObject();

    public GestureReportThread(int gestureType, int mode, int direction, int axis, int startIndex, int endIndex) {
        try {
            // capturePlot must run first, because it fills the plot arrays that the six
            // buffer-data fields below read.
            WearServer.capturePlot(axis, startIndex, endIndex);
            message.put("cmd-flicktype", gestureType);
            message.put("motion-type", mode);
            message.put("code", direction);
            // Each JSONArray is built from the array's elements at this moment, so later writes to
            // the plot arrays do not change this report.
            message.put("buffer-data-0", new JSONArray(WearServer.plotX));
            message.put("buffer-data-1", new JSONArray(WearServer.plotY));
            message.put("buffer-data-2", new JSONArray(WearServer.plotZ));
            message.put("buffer-data-trig", new JSONArray(WearServer.plotSelected));
            message.put("buffer-data-av", new JSONArray(WearServer.plotAverage));
            message.put("buffer-data-time", new JSONArray(WearServer.plotTimes));
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    @Override
    public void run() {
        WearServer.sendToPhone("/wear-buffer-data", message);
    }
}

package com.valleno.wavewear;

/**
 * Started by WearServer.sendGestureAsync when the phone asked for gesture reports: reports one
 * resolved gesture (type, mode, direction, axis, start and end sample) to the phone. Only the
 * arguments are kept so far; the report is written with the wrist-flick work (W3).
 */
public class GestureReportThread extends Thread {
    public final int gestureType;
    public final int mode;
    public final int direction;
    public final int axis;
    public final int startIndex;
    public final int endIndex;

    public GestureReportThread(int gestureType, int mode, int direction, int axis, int startIndex, int endIndex) {
        this.gestureType = gestureType;
        this.mode = mode;
        this.direction = direction;
        this.axis = axis;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void run() {
    }
}

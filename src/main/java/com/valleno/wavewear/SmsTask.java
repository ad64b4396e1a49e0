package com.valleno.wavewear;

public class SmsTask {
    public boolean enabled = true;
    public int status = 0;
    Object payload = null;
    public int timestamp = 0;
    public String text = "";

    public SmsTask() {

    }

    /**
     * Shallow copy: payload is the same object as in the source.
     */
    public static SmsTask copy(SmsTask source) {
        SmsTask copy = new SmsTask();
        copy.enabled = source.enabled;
        copy.status = source.status;
        copy.payload = source.payload;
        copy.timestamp = source.timestamp;
        copy.text = source.text;
        return copy;
    }
}

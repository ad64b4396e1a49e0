package com.valleno.wavewear;

/**
 * Settings holder. Text fields start as empty strings rather than null, and numeric fields start
 * at zero.
 */
public class WaveConfig {
    public int type;
    public String label = "";
    public String hint = "";
    public int priority;
    public double timeout;
    public int flags;
    public int speechCode;
    public int requestCode;

    double volume = 0.0;
    double rate = 0.0;

    String prefix = "";
    String suffix = "";

    double offsetX = 0.0;
    double offsetY = 0.0;
    double offsetZ = 0.0;

    String textA = "";
    String textB = "";
    String textC = "";

    public double delay;
}

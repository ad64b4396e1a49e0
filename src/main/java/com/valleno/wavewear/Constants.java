/*
 * Holds shared static values: string keys for passing data, green and red colors in solid, light
 * and translucent forms, two index arrays and the supported locale codes.
 */
package com.valleno.wavewear;

import android.graphics.Color;

public class Constants
{
    // Keys used for passing data
    public static String stopVideoAction = "stop_video";
    public static String smsSentKey = "sms_sent";
    public static String smsDeliveredKey = "sms_dilvered";

    // Green and red
    public static final int colorGreen = Color.rgb(100,200,100);
    public static final int colorRed = Color.rgb(200,100,100);

    /**
     * Nineteen entries, 0 through 18 in order; sortOrder below holds thirteen of these values in a
     * different order.
     */
    public static int[] allIndices = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
    public static int[] sortOrder = {1,5,6,8,9,10,7,2,3,12,4,13,14};

    // Lighter versions
    public static final int lightGreen = Color.rgb(200,230,200);
    public static final int lightRed = Color.rgb(230,200,200);

    // Translucent versions - colors need to show through
    public static final int translucentGreen = Color.argb(50,0,255,0);
    public static final int translucentRed = Color.argb(50,255,0,0);

    // Locale codes
    public static final String[] localeCodes = {"en", "zh_CN", "zh_TW", "es_ES", "es_US", "fr_CA", "fr_FR", "pt_BR", "pt_PT"};
}

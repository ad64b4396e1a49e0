package com.valleno.wavewear;

import android.content.ClipData;
import android.content.ClipDescription;

// Holds clip data together with its description
public class ClipHolder {
    /**
     * Both start null until clip data is stored alongside them.
     */
    public ClipData clip = null;
    public ClipDescription description = null;
}

package com.valleno.wavewear;

/**
 * Plain holder; values are stored as given, with no checks on label or weight.
 */
public class Sample {
    public int index;
    public int code;
    public String label;
    public double weight;

    public Sample(int pIndex, int pCode, String pLabel, double pWeight) {
        index = pIndex;
        code = pCode;
        label = pLabel;
        weight = pWeight;
    }
}

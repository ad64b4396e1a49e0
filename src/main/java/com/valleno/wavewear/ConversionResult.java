/*
 * Plain holder returned by UnitConverter.convert; ConversionThread reads its status and, when the
 * status is 1, the converted amount.
 */
package com.valleno.wavewear;

/**
 * Conversion result. Text fields start as empty strings rather than null, and numeric fields start
 * at zero.
 */
public class ConversionResult {
    public int fromType;
    public String fromLabel = "";
    public String toLabel = "";
    public int fromSystem;
    public double value;
    public int toType;
    public int status;
    public int toSystem;

    double fromWeight = 0.0;
    double converted = 0.0;

    String name = "";
    String date = "";

    double toWeight = 0.0;
    double rate = 0.0;
    double bid = 0.0;

    String time = "";

    /**
     * ask has no initialiser, unlike bid, but still starts at 0.0 as a Java field default.
     */
    public double ask;
}

/*
 * A mutable record of a moment and a place; copyOf gives an independent record whose fields can
 * change without affecting the source.
 */
package com.valleno.wavewear;

/**
 * A point in time with the place it was looked up for (fs_date, TimeZoneLookupThread). time is
 * epoch milliseconds; rawOffset and dstOffset are the zone's offsets in milliseconds.
 */
public class DataRecord {
    public long time = 0;
    public String city = "";
    public String locality = "";
    public String country = "";
    public long rawOffset = 0;
    public long dstOffset = 0;

    /**
     * Copies field by field, and the copy shares the immutable strings. source must not be null.
     */
    public static DataRecord copyOf(DataRecord source) {
        DataRecord copy = new DataRecord();
        copy.time = source.time;
        copy.city = source.city;
        copy.locality = source.locality;
        copy.country = source.country;
        copy.rawOffset = source.rawOffset;
        copy.dstOffset = source.dstOffset;
        return copy;
    }
}

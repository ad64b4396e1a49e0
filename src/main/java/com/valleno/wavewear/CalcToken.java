/*
 * A token with a type, payload, position and text, marked as a value by default; copy duplicates
 * it field by field.
 */
package com.valleno.wavewear;

public class CalcToken {
    public boolean isValue = true;
    public int type = 0;
    Object value = null;
    public int position = 0;
    public String text = "";

    public CalcToken() {

    }

    /**
     * Shallow copy: value is the same object as in the source.
     */
    public static CalcToken copy(CalcToken source) {
        CalcToken copy = new CalcToken();
        copy.isValue = source.isValue;
        copy.type = source.type;
        copy.value = source.value;
        copy.position = source.position;
        copy.text = source.text;
        return copy;
    }
}

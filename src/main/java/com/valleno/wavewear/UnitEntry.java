/*
 * Mutable record of a unit's type, system, label and weight, filled by the constructor and exposed
 * as public fields that callers may change later.
 */
package com.valleno.wavewear;

/**
 * Plain holder; values are stored as given, with no checks on label or weight.
 */
public class UnitEntry {
    public int type;
    public int system;
    public String label;
    public double weight;

    public UnitEntry(int pType, int pSystem, String pLabel, double pWeight) {
        type = pType;
        system = pSystem;
        label = pLabel;
        weight = pWeight;
    }
}

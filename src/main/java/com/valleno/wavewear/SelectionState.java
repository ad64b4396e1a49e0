/*
 * Plain holder with no behavior: the constructor stores three of its arguments in public fields,
 * and rows keeps the given list itself, not a copy.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

/**
 * Parameter of SelectionTask and ActivateSelectionTask: the tag rows (CommandRow) to switch, the
 * active state to give them, and whether the command records are then sent to the watch. The
 * fourth constructor argument is read by nothing.
 */
public class SelectionState {
    public boolean active;
    public ArrayList rows;
    public boolean sendRecords;

    public SelectionState(boolean active, ArrayList rows, boolean sendRecords, boolean unused) {
        this.active = active;
        this.rows = rows;
        this.sendRecords = sendRecords;
    }
}

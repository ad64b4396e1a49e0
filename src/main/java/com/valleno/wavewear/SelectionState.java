package com.valleno.wavewear;

import java.util.ArrayList;

/**
 * Parameter of SelectionTask and ActivateSelectionTask: the tag rows (CommandRow) to switch, the
 * active state to give them, and whether the command records are then sent to the watch. The
 * fourth constructor argument is read by nothing.
 */
public class SelectionState {
    public boolean enabled;
    public ArrayList items;
    public boolean checked;

    public SelectionState(boolean enabled, ArrayList items, boolean checked, boolean unused) {
        this.enabled = enabled;
        this.items = items;
        this.checked = checked;
    }
}

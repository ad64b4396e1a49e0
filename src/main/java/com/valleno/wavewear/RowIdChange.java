/*
 * Plain holder with no behavior: the constructor sets all four values together, and they are read
 * directly as public fields.
 */
package com.valleno.wavewear;

/**
 * Parameter of the phone's wear-link tasks (SendCommandJsonTask, CommandTask, ActivitySummaryTask):
 * the time of a save, the new and the old row id of a command, and its active state.
 */
public class RowIdChange {
    public long time;
    public long newRowId;
    public long oldRowId;
    public boolean active;

    public RowIdChange(long time, long newRowId, long oldRowId, boolean active) {
        this.time = time;
        this.newRowId = newRowId;
        this.oldRowId = oldRowId;
        this.active = active;
    }
}

/*
 * Package-private fields with no constructor or behavior; the code that fills and reads them uses
 * them directly.
 */
package com.valleno.wavewear;

/** The last result shown on a gesture row, kept in WaveServer.slotList for MainActivity.refreshSlotViews. */
public class SlotResult {
    int slot;
    int source;
    boolean ok;
    CharSequence result;
    CharSequence message;
}

/*
 * Holds the editable state of one extra row as plain public fields that the dialog code reads and
 * writes directly. copyOf gives a separate object whose fields and item list can change without
 * changing the source's.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

/**
 * One intent extra in the extras dialog: its key (title), its values (items, ElementState), the
 * value type (selection, as in show_extra_types), whether it is a list (multiSelect), its row
 * check, and its position in the extras list (selectedIndex).
 */
public class ParamGroup {
    public String title = "";
    public ArrayList items = new ArrayList();
    public int selection = 8;
    public boolean multiSelect = false;
    public boolean checked = false;
    /** A value was typed in the row. */
    public boolean active = false;
    /** The value dialog changed the list switch, the type or the values. */
    public boolean changed = false;
    /** The single value, as the value dialog last applied it. */
    public String value = "";
    public int selectedIndex = 0;

    /**
     * Copies every field. items gets a new ArrayList holding the same element objects, so adding
     * or removing items in the copy leaves the source's list alone, but changing an element inside
     * it is seen by both.
     */
    public static ParamGroup copyOf(ParamGroup source) {
        ParamGroup copy = new ParamGroup();
        copy.title = source.title;
        copy.items = new ArrayList(source.items);
        copy.selection = source.selection;
        copy.multiSelect = source.multiSelect;
        copy.checked = source.checked;
        copy.active = source.active;
        copy.changed = source.changed;
        copy.value = source.value;
        copy.selectedIndex = source.selectedIndex;
        return copy;
    }
}

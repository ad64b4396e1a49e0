/*
 * Mutable state for one extra value row; copyOf makes a field-by-field duplicate that can be
 * changed without altering the source.
 */
package com.valleno.wavewear;

/**
 * One value of an intent extra, in the extras and value dialogs: the extra's key (label), the
 * value (tag) and the text shown for it (text), its type (visibility, as in show_extra_types),
 * whether it belongs to a list extra (enabled), its row check (selected) and its position in the
 * value list (level).
 */
public class ElementState {
    public String label = "";
    public String tag = "";
    public String text = "";
    public int visibility = 8;
    public boolean enabled = false;
    public boolean selected = false;
    /**
     * changed starts false and is copied by copyOf, so a copy keeps the source's edit mark.
     */
    public boolean changed = false;
    public int level = 0;

    /**
     * source must not be null. The strings are shared between source and copy, but that causes no
     * coupling because strings are immutable.
     */
    public static ElementState copyOf(ElementState source) {
        ElementState copy = new ElementState();
        copy.label = source.label;
        copy.tag = source.tag;
        copy.text = source.text;
        copy.visibility = source.visibility;
        copy.enabled = source.enabled;
        copy.selected = source.selected;
        copy.changed = source.changed;
        copy.level = source.level;
        return copy;
    }
}

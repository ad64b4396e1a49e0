package com.valleno.wavewear;

/**
 * copy copies all seven fields. They are primitives or immutable Strings, so the copy shares no
 * mutable state with the source.
 */
public class CommandRow {
    //----------------- Data object class for storing command data
    public long newRowId = 0;
    public String oldRowId = "";
    public boolean active = false;
    public int type = 0;
    public int position;
    public int listIndex = 0;
    public boolean checked = false;

    public static CommandRow copy(CommandRow a) {
        CommandRow b = new CommandRow();
        b.active = a.active;
        b.oldRowId = a.oldRowId;
        b.type = a.type;
        b.position = a.position;
        b.listIndex = a.listIndex;
        b.checked = a.checked;
        b.newRowId = a.newRowId;
        return b;
    }


}

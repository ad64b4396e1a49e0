/*
 * Plain mutable record for one command row; copy builds a new row carrying all seven field values,
 * so later changes to the copy leave the source row untouched.
 */
package com.valleno.wavewear;

public class CommandRow {
    //----------------- Data object class for storing command data
    public long time = 0;
    public String tag = "";
    public boolean active = false;
    public int count = 0;
    public int startIndex;
    public int rowIndex = 0;
    public boolean checked = false;

    public static CommandRow copy(CommandRow a) {
        CommandRow b = new CommandRow();
        b.active = a.active;
        b.tag = a.tag;
        b.count = a.count;
        b.startIndex = a.startIndex;
        b.rowIndex = a.rowIndex;
        b.checked = a.checked;
        b.time = a.time;
        return b;
    }


}

package com.valleno.wavewear;

/**
 * Data holder whose strings default to empty rather than null. Entries start visible.
 */
public class CommandEntry
{
    public long rowId = 0;
    public String appName = "";
    public String pkgName = "";
    public String description = "";
    public boolean visible = true;
}

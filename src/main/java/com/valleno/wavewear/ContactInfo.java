/*
 * The string fields start empty and need no null checks, the twenty IM slots start null, and
 * imCount starts at zero.
 */
package com.valleno.wavewear;

/**
 * A contact found by CommandRunner.findContactName (fs_contact_last_found): its numbers,
 * first email and IM handles; imServices[i] names the service of imHandles[i].
 */
public class ContactInfo {
    public String name = "";
    public String email = "";
    public String workNumber = "";
    public String homeNumber = "";
    public String number = "";
    public String[] imHandles = new String[20];
    public String[] imServices = new String[20];
    public int imCount = 0;
}

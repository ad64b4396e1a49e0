/*
 * Plain data holder with public fields and no behavior; date stays 0 until it is set.
 */
package com.valleno.wavewear;

/**
 * One SMS: strings default to empty rather than null. Records start as sent (outgoing).
 */
public class SmsRecord
{
    public long date = 0;
    public String address = "";
    public String body = "";
    public String name = "";
    public boolean outgoing = true;
}

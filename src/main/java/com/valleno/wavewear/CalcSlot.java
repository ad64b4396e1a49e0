/*
 * A named, typed value holder with a time stamp and two flags; a new slot starts empty, with a
 * null value.
 */
package com.valleno.wavewear;

public class CalcSlot
{
  
  public String name;
  public int type;
  public Object value;
  public long timestamp;
  public boolean enabled,checked;
  
  public CalcSlot()
  {
    name = "";
    type = 0;
    value = null;
    timestamp = 0;
    enabled = checked = false;
  }
  
}

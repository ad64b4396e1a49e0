package com.valleno.wavewear;

public class Preference
{
  
  public String name;
  public int type;
  public Object value;
  public long timestamp;
  public boolean enabled,checked;
  
  public Preference()
  {
    name = "";
    type = 0;
    value = null;
    timestamp = 0;
    enabled = checked = false;
  }
  
}

/*
 * Any toggle of the attached compound button flags the shared settings as changed; the checked
 * value is ignored.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

final class  ToggleCheckListener implements CompoundButton.OnCheckedChangeListener 
{ 
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
  { 
   WaveServer.settingsChanged = true; 
  } 
}

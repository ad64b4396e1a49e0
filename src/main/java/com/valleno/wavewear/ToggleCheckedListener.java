/*
 * Stores the toggle's state directly in the edited command's speechDisable field and marks
 * settings as changed on every toggle, whether it turns on or off.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener
{
  final MainActivity activity;

  ToggleCheckedListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
  {
    WaveServer.settingsChanged = true;
    WaveServer.editedCommand.speechDisable = isChecked;
  }
}

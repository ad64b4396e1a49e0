/*
 * Copies the chosen spinner position into the edited command's flickType and marks settings as
 * changed only when the position differs, so reselecting the current value leaves the flag unset.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class GroupSelectedListener implements AdapterView.OnItemSelectedListener
{
  final MainActivity activity;

  GroupSelectedListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (position != WaveServer.editedCommand.flickType)
    {
      WaveServer.settingsChanged = true;
      WaveServer.editedCommand.flickType = position;
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
  }
}

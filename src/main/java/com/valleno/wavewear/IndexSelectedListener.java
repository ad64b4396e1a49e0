/*
 * Copies the chosen spinner position into the edited command's index and marks settings as changed
 * only when the position differs, so reselecting the current value leaves the flag unset.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class IndexSelectedListener implements AdapterView.OnItemSelectedListener
{
  final MainActivity activity;

  IndexSelectedListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (position != WaveServer.editedCommand.index)
    {
      WaveServer.settingsChanged = true;
      WaveServer.editedCommand.index = position;
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
  }
}

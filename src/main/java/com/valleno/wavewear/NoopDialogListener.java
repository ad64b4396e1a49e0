/*
 * A dialog button listener that does nothing, for buttons whose default dismissal is enough.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class NoopDialogListener implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int nWhich)
  {
    
  }
  
}

/*
 * Clears WaveServer.confirmDialog whenever the attached dialog is dismissed, whether by button,
 * back key or code, whatever dialog the field holds at the time.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CategoryChangeDismissListener implements DialogInterface.OnDismissListener
{
  final CategoryChangeClickListener owner;

  CategoryChangeDismissListener(CategoryChangeClickListener owner)
  {
    this.owner=owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    WaveServer.confirmDialog = null;
  }
}

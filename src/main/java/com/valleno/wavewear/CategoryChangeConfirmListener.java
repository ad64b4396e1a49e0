/*
 * A dialog click handler that dismisses WaveServer.categoryDialog, whatever button index it
 * receives.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CategoryChangeConfirmListener implements DialogInterface.OnClickListener
{
  final CategoryChangeClickListener owner;

  CategoryChangeConfirmListener(CategoryChangeClickListener owner)
  {
    this.owner=owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // categoryDialog must be set when this runs, or the call throws.
    WaveServer.categoryDialog.dismiss();
  }
}

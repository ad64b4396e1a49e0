package com.valleno.wavewear;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener
{
  final CategoryChangeClickListener owner;

  DialogDismissListener(CategoryChangeClickListener owner)
  {
    this.owner=owner;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    WaveServer.confirmDialog = null;
  }
}

package com.valleno.wavewear;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener
{
  final CategoryChangeClickListener owner;

  DialogDismissClickListener(CategoryChangeClickListener owner)
  {
    this.owner=owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    WaveServer.categoryDialog.dismiss();
  }
}

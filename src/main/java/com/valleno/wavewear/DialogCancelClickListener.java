package com.valleno.wavewear;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener
{
    final CategoryChangeClickListener owner;
         
 DialogCancelClickListener(CategoryChangeClickListener owner)
{
  this.owner=owner; 
}


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
  }

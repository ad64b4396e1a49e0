/*
 * A dialog click handler whose onClick does nothing, so its button has no effect beyond what the
 * dialog does itself.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CategoryChangeCancelListener implements DialogInterface.OnClickListener
{
    final CategoryChangeClickListener owner;
         
 CategoryChangeCancelListener(CategoryChangeClickListener owner)
{
  this.owner=owner; 
}


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
  }

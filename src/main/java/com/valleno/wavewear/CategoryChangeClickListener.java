/*
 * Handles the click that closes the category dialog: when there are unsaved category changes it
 * asks for confirmation first, otherwise it closes the dialog at once.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

final class  CategoryChangeClickListener implements View.OnClickListener 
{ 
   
   @Override
   public void onClick(View v)

   {

     if (WaveServer.categoriesChanged == true)

     {

        // The confirm, cancel and dismiss listeners each receive this listener, and the built
        // dialog is stored in WaveServer.confirmDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
        builder.setTitle(WaveServer.mainActivity.getString(R.string.change_cat_title));
        builder.setMessage(WaveServer.mainActivity.getString(R.string.change_cat_mess));
        builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.change_cat_ok), new CategoryChangeConfirmListener(this));
        builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.change_cat_cancel), new CategoryChangeCancelListener(this));
        builder.setOnDismissListener(new CategoryChangeDismissListener(this));

        WaveServer.confirmDialog = builder.create();
        WaveServer.confirmDialog.show();

     }

     else

     {

       // There are no pending category changes, so nothing needs confirming.
       WaveServer.categoryDialog.dismiss();

     }

   }


}

/*
 * Confirms the category dialog. When categories changed, the names from WaveServer.categoryList
 * are copied into both selectedPhrases and the edited command's categories, commandChanged is set,
 * and the dialog closes; otherwise it only closes. An exception is logged and leaves the dialog
 * open.
 */
package com.valleno.wavewear;

import android.view.View;

import java.util.ArrayList;

final class ApplyCategoriesClickListener implements View.OnClickListener
{
    public void onClick(View v)
    {
        try
        {
            // With no category edits the dialog just closes, and the command keeps its phrases.
            if(!WaveServer.categoriesChanged)
            {
                WaveServer.categoryDialog.dismiss();
            }
            else
            {
                // Rebuilds selectedPhrases and a fresh phrases list from the category names, so an
                // empty selection leaves both empty.
                WaveServer.selectedPhrases.clear();
                ArrayList<String> phrases = new ArrayList<>();
                if(WaveServer.categoryList.size() > 0)
                {
                    for(int i=0; i<WaveServer.categoryList.size(); i++)
                    {
                        Category category = WaveServer.categoryList.get(i);
                        WaveServer.selectedPhrases.add(category.name);
                        phrases.add(category.name);
                    }
                }
                // The command gets its own list, separate from selectedPhrases, so later changes
                // to one do not touch the other.
                WaveServer.editedCommand.categories = phrases;
                WaveServer.commandChanged = true;
                WaveServer.categoryDialog.dismiss();
            }
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
    }
}

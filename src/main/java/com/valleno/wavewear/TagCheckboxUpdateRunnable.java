package com.valleno.wavewear;

import java.util.ArrayList;

/**
 * Each changed tag's position must be a valid index in tagList. The tag replaces whatever row is
 * at that index.
 */
public class TagCheckboxUpdateRunnable implements Runnable
{
    ArrayList changedTags = null;

    public TagCheckboxUpdateRunnable(ArrayList rows)
    {
        changedTags = rows;
    }

    // Replace the changed tags at their positions in the tag list
    public void run()
    {
        for (int i = 0; i < changedTags.size(); i++)
        {
            CommandRow cr = (CommandRow) changedTags.get(i);
            WaveServer.tagList.remove(cr.rowIndex);
            WaveServer.tagList.add(cr.rowIndex, cr);
        }

        // Check to see if all the tags are selected, if so then tick "Select All" check box
        int checkedCount = 0;
        int len = WaveServer.tagList.size();

        for (int i = 0; i < len; i++)
        {
            CommandRow row = WaveServer.tagList.get(i);
            if (row.checked)
            {
                checkedCount += 1;
            }
        }

        if (MainActivity.tagAllCheck != null)
        {
            // An empty tag list gives 0 == 0, so Select All is ticked.
            if (checkedCount == len)
            {
                MainActivity.tagAllCheck.setChecked(true);
            }
            else
            {
                MainActivity.tagAllCheck.setChecked(false);
            }
        }

        // tagListAdapter is not null-checked here, so it must exist before this runs.
        WaveServer.tagListAdapter.notifyDataSetChanged();
    }
}

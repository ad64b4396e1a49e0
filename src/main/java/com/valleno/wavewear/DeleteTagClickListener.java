/*
 * Handles the delete button: when at least one tag is checked, it lists the checked tag names in a
 * confirmation dialog whose confirm, cancel and dismiss actions go to TagDeleteConfirmListener,
 * TagDeleteCancelListener and TagDeleteDismissListener.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class DeleteTagClickListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    DeleteTagClickListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // Need to build confirmation dialog data
            int selectedCount = MainActivity.countSelectedTags(WaveServer.mainActivity.getString(R.string.selected_none_mess_tag_delete));
            if (selectedCount > 0)
            {
                // Each checked tag adds a CRLF and its name, so checked tags "a" and "b" give
                // "\r\na\r\nb", each name on its own line after the message text.
                String tagNames = "";
                for (int i = 0; i < WaveServer.tagList.size(); i++) {
                    CommandRow entry = WaveServer.tagList.get(i);
                    if (entry.checked) {
                        tagNames += "\r\n" + entry.tag;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                builder.setTitle(WaveServer.mainActivity.getString(R.string.check_tag_del_title));
                builder.setMessage(WaveServer.mainActivity.getString(R.string.check_tag_del_mess) + tagNames);
                builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.check_tag_del_ok), new TagDeleteConfirmListener(this));
                builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.check_tag_del_cancel), new TagDeleteCancelListener(this));
                builder.setOnDismissListener(new TagDeleteDismissListener(this));

                // Kept in WaveServer.currentDialog until TagDeleteDismissListener clears it.
                WaveServer.currentDialog = builder.create();
                WaveServer.currentDialog.show();
            }
        } catch (Exception ex) {
            // Any failure while building or showing the dialog is logged instead of being thrown
            // out of the click handler.
            DebugLog.logException(ex);
        }
    }
 }

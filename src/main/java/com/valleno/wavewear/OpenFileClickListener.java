/*
 * Builds an ACTION_VIEW intent for the dialog's selected file, typed by its extension, and starts
 * it from the dialog. With no selection it does nothing. If the start fails, it shows the file
 * name in a toast.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

/**
 * FileDialog's Show button: opens the selected file in an app that views its type.
 */
class OpenFileClickListener implements View.OnClickListener {
    final FileDialog dialog;

    OpenFileClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.selectedFile == null) {
            return;
        }
        String name = dialog.selectedFile.getName();
        // The extension is the text after the last dot, lower-cased: Song.MP3 gives mp3. With no
        // dot, lastIndexOf is -1, so the whole name is looked up.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(dialog.selectedFile), type == null ? "text/*" : type);
        try {
            dialog.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(dialog, name, Toast.LENGTH_SHORT).show();
            DebugLog.logException(e);
        }
    }
}

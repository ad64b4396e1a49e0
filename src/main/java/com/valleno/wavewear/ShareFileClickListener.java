package com.valleno.wavewear;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class ShareFileClickListener
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            File file = MainActivity.exportPresetsToFile();
            // A null file means the export produced nothing, so no share is attempted.
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
                try {
                    WaveServer.mainActivity.startActivity(Intent.createChooser(intent, file.getName()));
                }
                catch (ActivityNotFoundException exception) {
                    // No app can take the share, so a short toast is shown instead of failing.
                    Toast.makeText(WaveServer.mainActivity, WaveServer.mainActivity.getString(R.string.exp_tag_noshare), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception exception) {
            // Other failures are logged, and control still reaches the dismiss below.
            DebugLog.logException(exception);
        }
        WaveServer.exportDialog.dismiss();
    }
}

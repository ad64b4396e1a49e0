/*
 * Called by MediaPlayer when a preview plays to its end.
 */
package com.valleno.wavewear;

import android.media.MediaPlayer;

/**
 * A finished sound preview in FileDialog: the player is released and the focus given back.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final FileDialog dialog;

    PlayerCompletionListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        dialog.stopPlayback();
        // Skipped when FileDialog holds no audio manager; the dialog's shared static focus
        // listener is handed back.
        if (FileDialog.audioManager != null) {
            FileDialog.audioManager.abandonAudioFocus(FileDialog.audioFocusListener);
        }
    }
}

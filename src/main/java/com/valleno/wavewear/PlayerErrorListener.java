/*
 * Does the same cleanup as PlayerCompletionListener, for a playback error.
 */
package com.valleno.wavewear;

import android.media.MediaPlayer;

/**
 * A failed sound preview in FileDialog: the player is released and the focus given back.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final FileDialog dialog;

    PlayerErrorListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        dialog.stopPlayback();
        if (FileDialog.audioManager != null) {
            FileDialog.audioManager.abandonAudioFocus(FileDialog.audioFocusListener);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}

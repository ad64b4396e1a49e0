/*
 * Plain holder with no behavior; PhotoShowThread passes one on, and PhotoPageFragment shows the
 * bitmap of the entry at its row in WearServer.photos.
 */
package com.valleno.wavewear;

import android.graphics.Bitmap;

/** A photo the phone sent to the watch: its place in the photo pager, its tag (the path sent with it) and the picture. */
public class PhotoEntry {
    public int index;
    public String tag;
    public Bitmap bitmap;

    public PhotoEntry(int index, String tag, Bitmap bitmap) {
        this.index = index;
        this.tag = tag;
        this.bitmap = bitmap;
    }
}

/*
 * Stateless click handler for the extras dialog's add button. The clicked view is ignored.
 */
package com.valleno.wavewear;

import android.view.View;

final class ExtraAddClickListener implements View.OnClickListener
{
    /**
     * Each click adds one extra entry through MainActivity.addExtraEntry.
     */
    public void onClick(View v) { MainActivity.addExtraEntry(); }
}

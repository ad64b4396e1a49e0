package com.valleno.wavewear;

import android.view.View;

class ClearClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ClearClickListener(MainActivity activity) { this.activity = activity; }

    /**
     * A click opens the category dialog through MainActivity.
     */
    public void onClick(View v) { MainActivity.showCategoryDialog(); }
}

package com.valleno.wavewear;

import android.view.View;

class ReloadClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ReloadClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // A click opens the extra dialog through MainActivity.
        MainActivity.showExtraDialog();
    }
}

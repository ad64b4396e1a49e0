/*
 * Passes every click straight to the static MainActivity.showCategoryDialog, with no state of its
 * own involved.
 */
package com.valleno.wavewear;

import android.view.View;

class CategoriesClickListener implements View.OnClickListener
{
    final MainActivity activity;

    CategoriesClickListener(MainActivity activity) { this.activity = activity; }

    /**
     * A click opens the category dialog through MainActivity.
     */
    public void onClick(View v) { MainActivity.showCategoryDialog(); }
}

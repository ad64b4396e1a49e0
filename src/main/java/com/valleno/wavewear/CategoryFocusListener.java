/*
 * Commits an edited category name when its text field loses focus. A non-empty text that differs
 * from the tagged category's name replaces the list entry at that category's index. It then sets
 * WaveServer.categoriesChanged, calls MainActivity.reindexCategories and posts a command-list
 * refresh to the UI thread. Errors are logged.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.EditText;

class CategoryFocusListener implements EditText.OnFocusChangeListener {
    final CategoryListAdapter categoryListAdapter;

    CategoryFocusListener(CategoryListAdapter cla) {
        this.categoryListAdapter = cla;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Handle updates in edit fields
        if (!hasFocus) {
            try {
                EditText et = (EditText) view;
                String newKeyword = et.getText().toString();
                // Empty text is ignored, so clearing the field leaves the old name in the list
                // while the field itself shows blank.
                if (newKeyword.length() > 0) {
                    Category category = (Category) view.getTag();
                    if (newKeyword.compareTo(category.name) != 0) {
                        WaveServer.categoriesChanged = true;
                        // keyword has changed, update in category list
                        WaveServer.categoryList.remove(category.index);
                        category.name = newKeyword;
                        WaveServer.categoryList.add(category.index, category);
                        MainActivity.reindexCategories();
                        CommandAdapterRefreshRunnable refresh = new CommandAdapterRefreshRunnable();
                        WaveServer.mainActivity.runOnUiThread(refresh);
                    }
                }
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
    }
}

/*
 * Handles a category row's checkbox by writing the new selection into WaveServer.categoryList. It
 * replaces the entry at the category's index with the tagged object, then counts the selected
 * entries. MainActivity.catHeaderCheck is ticked only when every category is selected. Any
 * exception is logged, and the update stops there.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class CategoryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CategoryListAdapter categoryListAdapter;

    CategoryCheckListener(CategoryListAdapter cla) {
        this.categoryListAdapter = cla;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int j = 0;
            Category category = (Category) buttonView.getTag();
            // Replacing at category.index keeps the list order. The index must equal the
            // category's position in WaveServer.categoryList.
            WaveServer.categoryList.remove(category.index);
            category.selected = isChecked;
            WaveServer.categoryList.add(category.index, category);
            // Update 'All' checkbox for all categories
            int listSize = WaveServer.categoryList.size();
            for (int k = 0; k < listSize; k++) {
                if (((Category) WaveServer.categoryList.get(k)).selected)
                    j++;
            }
            // Example: with 4 of 5 categories selected the header is unticked; an empty list gives
            // 0 == 0, so the header is ticked.
            if (j == listSize) {
                MainActivity.catHeaderCheck.setChecked(true);
            } else {
                MainActivity.catHeaderCheck.setChecked(false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}

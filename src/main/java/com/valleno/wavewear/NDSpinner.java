/*
 * A Spinner that fires its item-selected listener even when the chosen position equals the current
 * one. Before each setSelection it clears, by reflection, the previous-selection field inherited
 * from AdapterView. The two-argument form also calls the listener directly when the position is
 * unchanged.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.lang.reflect.Field;

/**
 * Spinner that also reports a selection when the same item is chosen again.
 */
public class NDSpinner extends Spinner {

	public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NDSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NDSpinner(Context context) {
		super(context);
	}

	private void resetOldSelectedPosition() {
		Field mOldSelectedPosition = null;
		try {
			// Three getSuperclass steps from NDSpinner reach AdapterView, which declares the
			// field; any reflection failure is logged and the selection proceeds as usual.
			mOldSelectedPosition = this.getClass().getSuperclass().getSuperclass().getSuperclass()
					.getDeclaredField("mOldSelectedPosition");
			mOldSelectedPosition.setAccessible(true);
			mOldSelectedPosition.setInt(this, INVALID_POSITION);
		} catch (Exception e) {
			DebugLog.logException( e );
		}
	}

	@Override
	public void setSelection(int position) {
        // Forget the previous selection so that choosing the same item still counts as a change
		resetOldSelectedPosition();	

		super.setSelection(position);
	}

	@Override
	public void setSelection(int position, boolean animate) {
        // Compared before super.setSelection, after which it would always be true.
        boolean sameSelected = position == getSelectedItemPosition();  

        resetOldSelectedPosition();
        super.setSelection(position, animate);  

        if (sameSelected && getOnItemSelectedListener() != null) {  
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());  
        }  
	}

}

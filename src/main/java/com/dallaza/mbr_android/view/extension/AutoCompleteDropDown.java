package com.dallaza.mbr_android.view.extension;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * A text field used as a drop-down: it always offers its whole list, whatever text it holds, and
 * opens the list when tapped or focused.
 */
public class AutoCompleteDropDown extends AppCompatAutoCompleteTextView {

    public AutoCompleteDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Filters with no text, so the list is never narrowed to the text shown.
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering("", keyCode);
    }

    /**
     * The list opens only once an adapter is set, i.e. once the items are known.
     */
    @Override
    public boolean performClick() {
        if (getAdapter() != null) {
            showDropDown();
        }
        return super.performClick();
    }

    /**
     * Opens the list on focus too, since a first tap on an unfocused field only focuses it.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && getAdapter() != null) {
            showDropDown();
        }
    }
}

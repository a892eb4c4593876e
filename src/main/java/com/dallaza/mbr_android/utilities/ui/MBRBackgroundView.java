package com.dallaza.mbr_android.utilities.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dallaza.mbr_android.R;

/**
 * The screens' backdrop: a plain view in the app's background colour. Screens add it as the
 * first child of their root layout, which must be a layout that stacks children (a FrameLayout,
 * RelativeLayout or CoordinatorLayout), so it fills the screen behind the content.
 */
public class MBRBackgroundView extends View {

    public MBRBackgroundView(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground));
    }
}

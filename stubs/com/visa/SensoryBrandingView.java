package com.visa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Visa's sensory-branding view (Visa's SDK, not served by any registry), which plays
 * the brand's animation after an approved payment. Here it is a plain empty view so that the
 * payment screen's layout inflates.
 */
public class SensoryBrandingView extends View {

    public SensoryBrandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

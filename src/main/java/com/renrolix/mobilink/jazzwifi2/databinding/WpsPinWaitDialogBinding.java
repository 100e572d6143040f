/*
 * Implements ViewBinding for a wait dialog by returning its RelativeLayout rootView from getRoot,
 * with no bound child views.
 */
package com.renrolix.mobilink.jazzwifi2.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WpsPinWaitDialogBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

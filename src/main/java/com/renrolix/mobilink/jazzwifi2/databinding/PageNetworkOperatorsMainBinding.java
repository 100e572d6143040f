/*
 * Exposes the UpLinearLayout root of a view-binding object through the ViewBinding interface,
 * returning the stored rootView from getRoot.
 */
package com.renrolix.mobilink.jazzwifi2.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renrolix.mobilink.jazzwifi2.ui.working.UpLinearLayout;

public final class PageNetworkOperatorsMainBinding implements ViewBinding {
    @NonNull
    private UpLinearLayout rootView;

    @Override
    @NonNull
    public UpLinearLayout getRoot() {
        return this.rootView;
    }
}

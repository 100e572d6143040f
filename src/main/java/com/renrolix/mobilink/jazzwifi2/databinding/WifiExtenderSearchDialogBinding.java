/*
 * Binds the search dialog layout: inflate builds the view tree and looks up the scan-result list,
 * then the constructor stores both, so callers reach the list as rvScanResult and the tree's root
 * through getRoot.
 */
package com.renrolix.mobilink.jazzwifi2.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renrolix.mobilink.jazzwifi2.R;
import com.renrolix.mobilink.jazzwifi2.ui.working.advance.wifiextender.MaxHeightLimitedListView;

public final class WifiExtenderSearchDialogBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @NonNull
    public final MaxHeightLimitedListView rvScanResult;

    /**
     * Private, so the static inflate method is the only way to build this binding.
     */
    private WifiExtenderSearchDialogBinding(@NonNull LinearLayout rootView, @NonNull MaxHeightLimitedListView rvScanResult) {
        this.rootView = rootView;
        this.rvScanResult = rvScanResult;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WifiExtenderSearchDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent and false attach flag leave the root unattached, so the caller has to
        // place it in a dialog or container; the cast requires the layout's top element to be a
        // LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.wifi_extender_search_dialog, null, false);
        return new WifiExtenderSearchDialogBinding(root, root.findViewById(R.id.rvScanResult));
    }
}

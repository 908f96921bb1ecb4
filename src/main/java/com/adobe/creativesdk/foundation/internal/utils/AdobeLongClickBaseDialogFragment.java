/*
 * Base dialog for a long click on an asset. A subclass sets the asset name, and the host context
 * and export flag come in through the constructor. onCreateView inflates the layout, fills in the
 * name and shows or hides the export control. A click on that control calls the subclass's
 * handleExportClick, which can close the dialog through endDialogFragment.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assetux.R;

/**
 * Dialog shown on a long click on an asset: the asset's name and, when exporting is allowed, an
 * export control that subclasses handle in handleExportClick.
 */
public abstract class AdobeLongClickBaseDialogFragment extends DialogFragment {

    private final Context _hostContext;
    private final boolean _exportAllowed;
    private String _assetName;
    private int _startPriority;

    public AdobeLongClickBaseDialogFragment(Context context, boolean exportAllowed) {
        _hostContext = context;
        _exportAllowed = exportAllowed;
    }

    /**
     * Must run before onCreateView, because the name is read only when the view is built.
     */
    protected void setAssetName(String assetName) {
        _assetName = assetName;
    }

    /**
     * Keeps the dialog's start priority.
     */
    protected void setStartPriority(int priority) {
        _startPriority = priority;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates from the host context given at construction, not from the inflater passed in,
        // so the views are built with the host's context.
        View view = LayoutInflater.from(_hostContext).inflate(R.layout.adobe_long_click_dialog, container, false);
        ((TextView) view.findViewById(R.id.long_click_asset_name)).setText(_assetName);
        View export = view.findViewById(R.id.long_click_export);
        // The listener is attached either way, but a GONE control can't be tapped.
        export.setVisibility(_exportAllowed ? View.VISIBLE : View.GONE);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExportClick();
            }
        });
        return view;
    }

    protected abstract void handleExportClick();

    protected void endDialogFragment() {
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}

package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.view.View;

import com.adobe.creativesdk.foundation.storage.AdobeAssetLibraryItemImage;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;

/**
 * A fragment which represents a long click dialog and is displayed via dialog manager.
 * It exports photo assets and library item images.
 */
public class AdobeAssetsViewGenericLongClickDialogFragment<GenericObject> extends AdobeLongClickBaseDialogFragment {
    /**
     * Only AdobePhotoAsset and AdobeAssetLibraryItemImage are acted on; any other type gets a null
     * name and an export that does nothing.
     */
    private GenericObject _asset;

    private GenericObject getAsset() {
        return _asset;
    }

    /**
     * a simple constructor to create a dialog fragment based on the context and the asset
     *
     * @param context the context
     * @param asset   the asset the dialog acts on
     */
    public AdobeAssetsViewGenericLongClickDialogFragment(Context context, GenericObject asset) {
        super(context, true);
        _asset = asset;
        // Must follow the assignment above, because the name is read from _asset.
        setAssetName(setAndGetName());
        setStartPriority(1);
    }

    /**
     * gets the name of the asset
     *
     * @return the asset name, or null if the asset type is not supported
     */
    private String setAndGetName() {
        String assetName = null;
        if (getAsset() instanceof AdobePhotoAsset) {
            assetName = ((AdobePhotoAsset) getAsset()).getName();
        } else if (getAsset() instanceof AdobeAssetLibraryItemImage) {
            assetName = ((AdobeAssetLibraryItemImage) getAsset()).getName();
        }
        return assetName;
    }

    /**
     * make the dialog fragment invisible
     */
    private void setFragmentInvisible() {
        // getView() is null before the view is created or after it is destroyed, so hiding is
        // skipped then.
        if (getView() != null)
            getView().setVisibility(View.INVISIBLE);
    }

    /**
     * exports the photo asset
     *
     * @param photoAsset the photo asset that needs to be exported
     */
    private void exportPhotoAssets(AdobePhotoAsset photoAsset) {
        AdobeAssetExportHelper photoExporter = new AdobeAssetExportHelper(getContext(), photoAsset.getName());
        photoExporter.exportPhotoAsset(photoAsset);
    }

    /**
     * exports the library image
     *
     * @param libraryItemImage the library image that needs to be exported
     */
    private void exportLibraryImages(AdobeAssetLibraryItemImage libraryItemImage) {
        AdobeAssetExportHelper libraryImageExporter = new AdobeAssetExportHelper(getContext(), libraryItemImage.getName());
        libraryImageExporter.exportLibraryImage(libraryItemImage);
    }

    /**
     * handle the click on export
     */
    @Override
    protected void handleExportClick() {
        // Hidden before exporting; the fragment itself is ended only after the export call
        // returns.
        setFragmentInvisible();
        if (getAsset() instanceof AdobePhotoAsset) {
            exportPhotoAssets((AdobePhotoAsset) getAsset());
        } else if (getAsset() instanceof AdobeAssetLibraryItemImage) {
            exportLibraryImages((AdobeAssetLibraryItemImage) getAsset());
        }
        // Reached for every asset type, so the dialog always ends, even when nothing was exported.
        endDialogFragment();
    }
}

/*
 * Launches the photo editor for a result and reacts when the editor or a tutorial returns. onStart
 * asks for a start ad each time the screen becomes visible, and onActivityResult tells the two
 * returns apart by their request codes.
 */
package com.bramerel.retrika.editor.tr1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.ads.InterstitialAd;
import com.bramerel.retrika.editor.source.ui.MainActivity;

public class StartActivity extends com.bramerel.retrika.editor.source.ui.StartActivity {
    private int TUTURIAL_REQUEST_CODE = 989;
    private int EDITOR_REQUEST_CODE = 979;
    private boolean tutorialShown = false;
    private boolean startFacebookAddShown = false;
    private InterstitialAd interstitialAd;

    @Override
    protected void onStart() {
        super.onStart();
        showStartAd();
    }

    @Override
    protected void startMainActivity(Uri mCurrentPhotoUri) {
        Intent intent = new Intent(this, MainActivity.class);
        // The editor must read the photo Uri under the key photo_uri.
        intent.putExtra("photo_uri", mCurrentPhotoUri);
        startActivityForResult(intent, EDITOR_REQUEST_CODE);
    }

    @Override
    protected void showStartAd() {

    }

    private void showFacebookStartAd() {
    }

    private void showFacebookAd()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TUTURIAL_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            tutorialShown = false;
            showFacebookStartAd();
        }

        // The result code is not checked, so leaving the editor by cancelling also reaches
        // showFacebookAd.
        if(requestCode == EDITOR_REQUEST_CODE) {
            showFacebookAd();
        }
    }
}

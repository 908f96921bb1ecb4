// Stand-in for the Aviary SDK's editor intent. The editor itself is a whole outside program and
// is not rebuilt: build() opens EditorStandInActivity, which only saves the photo as asked.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_OUTPUT_FORMAT = "output-format";
    static final String EXTRA_OUTPUT_MAX_PIXELS = "output-max-pixels";
    static final String EXTRA_NO_EXIT_CONFIRMATION = "no-exit-confirmation";
    static final String EXTRA_SAVE_WITH_NO_CHANGES = "save-with-no-changes";
    static final String EXTRA_PREVIEW_SIZE = "preview-size";

    public static class Builder {

        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, EditorStandInActivity.class);
        }

        public Builder setData(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public Builder withOutput(Uri uri) {
            intent.putExtra(EXTRA_OUTPUT, uri);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat format) {
            intent.putExtra(EXTRA_OUTPUT_FORMAT, format.name());
            return this;
        }

        public Builder withOutputSize(MegaPixels size) {
            intent.putExtra(EXTRA_OUTPUT_MAX_PIXELS, size.toPixels());
            return this;
        }

        /**
         * EditorStandInActivity never reads this extra, so back returns RESULT_CANCELED without a
         * prompt whatever the value.
         */
        public Builder withNoExitConfirmation(boolean value) {
            intent.putExtra(EXTRA_NO_EXIT_CONFIRMATION, value);
            return this;
        }

        /**
         * This extra is not read either: Done writes the photo whether or not anything changed.
         */
        public Builder saveWithNoChanges(boolean value) {
            intent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, value);
            return this;
        }

        public Builder withPreviewSize(int size) {
            intent.putExtra(EXTRA_PREVIEW_SIZE, size);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}

// Stand-in for the Aviary SDK's image editor, a whole outside program that is not rebuilt here:
// it shows the photo, read through the ContentResolver (content:// or file://), with a Done
// control. Done writes the photo, within the asked size, to the output Uri in the asked format
// and returns RESULT_OK with that Uri; back returns RESULT_CANCELED.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditorStandInActivity extends Activity {

    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Toast.makeText(this, "Could not open: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(photo);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private void save() {
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(request.getStringExtra(AviaryIntent.EXTRA_OUTPUT_FORMAT));
        int maxPixels = request.getIntExtra(AviaryIntent.EXTRA_OUTPUT_MAX_PIXELS, Integer.MAX_VALUE);
        Bitmap result = photo;
        long pixels = (long) photo.getWidth() * photo.getHeight();
        if (pixels > maxPixels) {
            double scale = Math.sqrt((double) maxPixels / pixels);
            result = Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() * scale), (int) (photo.getHeight() * scale), true);
        }
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            result.compress(format, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.setData(output);
        data.putExtra("bitmap-changed", false);
        setResult(RESULT_OK, data);
        finish();
    }
}

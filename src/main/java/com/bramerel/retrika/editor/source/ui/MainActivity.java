/*
 * An Android screen that gets one image, shows it, passes it to the Aviary editor and then saves
 * or shares the result. Images arrive from the camera, the system picker, an incoming send or view
 * intent, or a random MediaStore pick. The current image lives in mImageUri, which the save, share
 * and editor paths all read. Each outside activity is launched with its own request code, and
 * onActivityResult uses that code to decide what to do next. mOutputFilePath holds the editor's
 * output file until the editor returns. mCurrentPhotoUri holds the camera target and is kept
 * across recreation through the saved state.
 */
package com.bramerel.retrika.editor.source.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.bramerel.retrika.editor.R;
import com.bramerel.retrika.editor.base.Config;
import com.bramerel.retrika.editor.source.MainApplication;
import com.bramerel.retrika.editor.source.util.ActivityUtil;

import java.io.File;

public class MainActivity extends NavigationActivity {
    /* Variables */

    private static final int ACTION_REQUEST_FEATHER = 100;
    /**
     * Request codes are passed to startActivityForResult and matched in onActivityResult, so each
     * value must stay distinct from the others.
     */
    public static final int ACTION_REQUEST_PHOTO = 101;
    private static final int ACTION_REQUEST_SHARE = 102;
    private static final int ACTION_REQUEST_SHARE_VK = 103;
    private static final int ACTION_REQUEST_SHARE_FB = 104;
    private static final int ACTION_REQUEST_SHARE_IG = 105;
    public static final int ACTION_REQUEST_GALLERY = 106;
    /**
     * One bundle key serves three places: onSaveInstanceState writes the current image under it,
     * onCreate reads it back, and reload puts it into the restart intent's extras.
     */
    private static final String IMAGE_URI_PATH = "image_uri_path";
    /**
     * Dialog id passed to showDialog by startFeather and built by onCreateDialog.
     */
    private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;

    public static final String SHOW_ON_START = "show_on_start";
    public static final String LOG_TAG = "aviary-launcher";

    /**
     * Starts as "moment", but onCreate overwrites it from resources before createFolders reads it.
     * Being static, the new value is shared by every instance.
     */
    public static String FOLDER_NAME = "moment";

    // ui buttons
    Button mGalleryButton;
    /**
     * These fields are bound in onContentChanged, so they are null until setContentView has run.
     */
    Button mEditButton;
    Button mSaveButton;
    Button mShareButton;
    Button mShareFacebookButton;

    ImageView mImage;

    // internal vars
    String mOutputFilePath;
    /**
     * The image every action works on: save, the share buttons, startEditor and the saved state.
     * loadAsync, onActivityResult and setImageURI replace it.
     */
    Uri mImageUri;
    /**
     * Camera target file, set before the camera is launched and read when ACTION_REQUEST_PHOTO
     * returns. It is saved under "SAVED_URI" so it survives the activity being recreated in
     * between.
     */
    protected Uri mCurrentPhotoUri;
    private File mGalleryFolder;
    private String mApiKey;
    private String mSessionId;
    /**
     * Two-thirds of the screen size. For example, 1080x1920 pixels gives 720x1280.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Set after a gallery pick (whether it succeeds or is cancelled) and reset on every other
     * result. save reads it to choose which message to show.
     */
    boolean isGallery = false;

    /**
     * True until the first tap on the image. That first tap opens the camera; every later tap
     * loads a random stored image instead.
     */
    private boolean just_start = true;
    /**
     * One-shot flag read by DownloadAsync.onPostExecute, which opens the editor when it is true
     * and then clears it.
     */
    private boolean auto_editor_start = true;
    private boolean make_admob_atstart_true = false;

    /* Methods */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreate");

        // setContentView comes first because it triggers onContentChanged, which binds the button
        // fields. The listener setup below would throw NullPointerException on those fields if
        // this order changed.
        setContentView(R.layout.activity_main);

        super.onCreate(savedInstanceState);

        FOLDER_NAME = getResources().getString(R.string.name_photo);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        imageWidth = (int) (metrics.widthPixels / 1.5);
        imageHeight = (int) (metrics.heightPixels / 1.5);

        findViewById(R.id.bf_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareToast returns true only when there is no image, so each share action runs
                // only when an image is present.
                if (!shareToast()) {
                    shareFacebook();
                }
            }
        });

        findViewById(R.id.vk_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareToast()) {
                    sharePhotoVK();
                }
            }
        });
        findViewById(R.id.ig_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareToast()) {
                    shareInstagram();
                }
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shareToast()) {
                    share();
                }
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        mShareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
            }
        });

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditor();
            }
        });

        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets just_start to false, so the camera opens only once per
                // activity instance.
                if (just_start) {
                    takePhotoActivity();
                    just_start = false;
                } else {
                    // pickRandomImage returns null when no stored image passes its size filter. In
                    // that case the tap does nothing.
                    Uri uri = pickRandomImage();
                    if (null != uri) {
                        Log.d(LOG_TAG, "image uri: " + uri);
                        loadAsync(uri);
                    }
                }
            }
        });

        // Must run after FOLDER_NAME is read from resources above, otherwise the folder would be
        // created under the static default name.
        mGalleryFolder = createFolders();
        insurelayout();

        // When the activity is recreated, an image URI in the launch intent's extras wins over the
        // saved one. Only a saved URI is displayed here, and auto_editor_start is cleared first so
        // displaying it does not reopen the editor.
        if (savedInstanceState != null) {
            mCurrentPhotoUri = savedInstanceState.getParcelable("SAVED_URI");
            if (getIntent() != null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    mImageUri = extras.getParcelable(IMAGE_URI_PATH);
                }
            }
            if (null == mImageUri) {
                mImageUri = savedInstanceState.getParcelable(IMAGE_URI_PATH);
                if (null != mImageUri) {
                    auto_editor_start = false;
                    loadAsync(mImageUri);
                }
            }
        } else {
            // On a fresh start, a "photo_uri" extra opens the editor straight away without showing
            // the image first.
            if (getIntent() != null) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    mImageUri = extras.getParcelable("photo_uri");
                }
            }
            if (null != mImageUri) {
                startEditor();
            }
        }

        MainApplication.resetIsConfigChanged();
    }


    /**
     * Returns true, after a "No Image to Share." toast, when there is nothing to share. Returns
     * false, after a "Loading..." toast, when mImageUri is set. Callers go ahead only on false.
     */
    private boolean shareToast() {
        if (mImageUri != null) {
            Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            Toast.makeText(this, "No Image to Share.", Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    /**
     * Asks the media scanner to index the current image's path and closes the activity once the
     * scan reports back. With no image it only shows a failure toast and stays open.
     */
    private void save() {
        if (mImageUri != null) {
            if (isGallery) {
                Toast.makeText(this, getResources().getString(R.string.saving_gallery), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, getResources().getString(R.string.saving), Toast.LENGTH_SHORT).show();
            updateMedia(mImageUri.getPath(), new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    finish();
                }
            });
        } else {
            Toast.makeText(this,"Could not save." , Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Does nothing when there is no current image. Otherwise the editor's result returns through
     * onActivityResult.
     */
    private void startEditor() {
        if (null != mImageUri) {
            startFeather(mImageUri);
        }
    }


    @Override
    protected void onResume() {
        Log.i(LOG_TAG, "onResume");
        super.onResume();
        // After the launch intent has been handled it is replaced with an empty one. An empty
        // intent has no action, so handleIntent ignores it and the same send or view is not loaded
        // again on the next resume.
        if (getIntent() != null) {
            handleIntent(getIntent());
            setIntent(new Intent());
        }
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Menu");
        menu.add(Menu.NONE, 0, Menu.NONE, "Details");

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // The "Details" item is added with order Menu.NONE, which is 0, so it lands in case 0.
        // That case reports the item as consumed and does nothing else.
        switch (item.getOrder()) {
            case 0:
                result = true;
                break;

            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * For ACTION_SEND the image comes from the EXTRA_STREAM extra. For ACTION_VIEW it comes from
     * the intent data. Any other action, or no action, is ignored.
     */
    private void handleIntent(Intent iIntent) {
        String action = iIntent.getAction();
        if (action != null) {
            if (Intent.ACTION_SEND.equals(action)) {
                Bundle extras = iIntent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri uri = (Uri) extras.get(Intent.EXTRA_STREAM);
                    loadAsync(uri);
                }
            } else if (Intent.ACTION_VIEW.equals(action)) {
                Uri data = iIntent.getData();
                Log.d(LOG_TAG, "data: " + data);
                loadAsync(data);
            }
        }
    }

    /**
     * Records the URI first, then decodes the file at the URI's path on the calling thread. Any
     * Throwable from decoding, including a null URI failing at getPath, is caught and shown as the
     * memory-error toast, while mImageUri keeps the new value.
     */
    private void loadAsync(Uri iUri) {
        mImageUri = iUri;
        Log.i(LOG_TAG, "loadAsync: " + iUri);
        try {
            mImage.setImageDrawable(null);
            mImage.setBackgroundDrawable(null);
        }catch (Throwable t){

        }
        mImage.setImageDrawable(null);
        try {
            mImage.setImageBitmap(BitmapFactory.decodeFile(mImageUri.getPath()));
        }catch (Throwable t){
            Toast.makeText(this, getResources().getString(R.string.memory), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Dropping the path means no later result handling can delete the editor's output file.
        mOutputFilePath = null;
    }

    /**
     * Returns true only when the file existed and was deleted. A missing file returns false, and
     * so does a null path, because File throws NullPointerException and that is caught here.
     */
    private boolean deleteFileNoThrow(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        } catch (NullPointerException e) {}
        return result;
    }


    /**
     * Runs from setContentView. Every view field is looked up again here, so any later
     * setContentView call rebinds them too.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mGalleryButton = (Button) findViewById(R.id.button1);
        mEditButton = (Button) findViewById(R.id.button2);
        mShareButton = (Button) findViewById(R.id.button4);
        mSaveButton = (Button) findViewById(R.id.button_save);
        mShareFacebookButton = (Button) findViewById(R.id.button5);
        mImage = (ImageView) findViewById(R.id.image);
    }

    /**
     * Both views are hidden in one try block. If the divider view is missing, the
     * NullPointerException skips the second line and the button stays visible.
     */
    private void insurelayout() {
        try {
            findViewById(R.id.facebook_divider).setVisibility(View.GONE);
            mShareFacebookButton.setVisibility(View.GONE);
        } catch (Throwable t) {
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only EXTERNAL_STORAGE_UNAVAILABLE builds a dialog. Any other id returns null.
        switch (id) {
            case EXTERNAL_STORAGE_UNAVAILABLE: {
                Builder quitDialog = new Builder(this)
                        .setTitle(R.string.external_storage_na_title)
                        .setMessage(R.string.external_storage_na_message);
                dialog = quitDialog.create();
                break;
            }
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are reset on every result, so only the cases below that set them again leave
        // them true.
        isGallery = false;
        auto_editor_start = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_FEATHER: {
                    // When the editor sends no "bitmap-changed" extra, the image is treated as
                    // changed. An unchanged result is only logged, and the result URI is loaded
                    // either way.
                    boolean changed = true;
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            changed = extra.getBoolean("bitmap-changed");
                        }
                    }

                    if (!changed) {
                        Log.w(LOG_TAG, "User did not modify the image, but just clicked on 'Done' button");

                    }
                    loadAsync(data.getData());
                    // Clearing the path after a successful edit keeps the cancel branch below from
                    // deleting the file that was just saved.
                    mOutputFilePath = null;
                    break;
                }
                case ACTION_REQUEST_PHOTO:
                    auto_editor_start = true;
                    // mCurrentPhotoUri is set in takePhotoActivity and restored in onCreate. If it
                    // is still null here, the camera target is unknown and the result is dropped
                    // with a toast.
                    if(null==mCurrentPhotoUri){
                        Toast.makeText(this,"Failed to load image. Please keep the screen orientation.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    mImageUri = mCurrentPhotoUri;
                    startEditor();
                    break;
                case ACTION_REQUEST_SHARE:
                    finish();
                    break;
                case ACTION_REQUEST_SHARE_VK:
                    finish();
                    break;
                case ACTION_REQUEST_SHARE_FB:
                    finish();
                    break;
                case ACTION_REQUEST_SHARE_IG:
                    finish();
                    break;
                // A picked image goes straight into the editor without being displayed first. It
                // is also copied into mCurrentPhotoUri so it is saved with the instance state.
                case ACTION_REQUEST_GALLERY:
                    isGallery = true;
                    auto_editor_start = true;
                    mImageUri = data.getData();
                    mCurrentPhotoUri = mImageUri;
                    startEditor();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case ACTION_REQUEST_FEATHER:
                    // A cancelled edit leaves the output file that startFeather reserved. It is
                    // deleted here so unused files do not pile up in the gallery folder.
                    if (mOutputFilePath != null) {
                        deleteFileNoThrow(mOutputFilePath);
                        mOutputFilePath = null;
                    }
                    break;
                case ACTION_REQUEST_GALLERY:
                    isGallery = true;
                    break;
            }
        }
    }

    /**
     * The keys written here match the ones onCreate reads when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mImageUri) {
            outState.putParcelable(IMAGE_URI_PATH, mImageUri);
        }
        if (null != mCurrentPhotoUri) {
            outState.putParcelable("SAVED_URI", mCurrentPhotoUri);
        }
    }

    /**
     * Shows an already-decoded bitmap and makes its URI current. It always returns true.
     */
    private boolean setImageURI(Uri iUri, Bitmap iBitmap) {
        Log.d(LOG_TAG, "image size: " + iBitmap.getWidth() + "x" + iBitmap.getHeight());
        mImage.setImageBitmap(iBitmap);
        mImage.setBackgroundDrawable(null);
        mImageUri = iUri;
        return true;
    }


    private void updateMedia(String iFilepath, MediaScannerConnection.OnScanCompletedListener iCallback) {
        Log.i(LOG_TAG, "updateMedia: " + iFilepath);
        // A null MIME-type array lets the scanner work out the type from the file. The callback is
        // passed through unchanged.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{iFilepath}, null, iCallback);
    }


    private Uri pickRandomImage() {
        Uri newUri = null;
        // Asks for images whose SIZE is over 90000 bytes. The limit is bound as a selection
        // argument, not written into the query text.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ImageColumns._ID, ImageColumns.DATA}, ImageColumns.SIZE + ">?", new String[]{"90000"}, null);

        if (null != c) {
            int total = c.getCount();
            // Picks a position in [0, total). For example, total 7 and Math.random() 0.5 give
            // position 3. With total 0 the position is 0 and the check below skips it, so the
            // method returns null.
            int position = (int) (Math.random() * total);
            Log.d(LOG_TAG, "pickRandomImage. total images: " + total + ", position: " + position);

            if (total > 0 && c.moveToPosition(position)) {
                String data = c.getString(c.getColumnIndex(ImageColumns.DATA));
                @SuppressWarnings("unused")
                long id = c.getLong(c.getColumnIndex(ImageColumns._ID));
                newUri = Uri.parse(data);
                Log.d(LOG_TAG, newUri.toString());
            }
            c.close();
        }
        return newUri;
    }


    /**
     * The file name is the name_photo_file string, then the current time in milliseconds, then
     * ".jpg". The file itself is not created here. Returns null when the gallery folder is unset
     * or no longer exists.
     */
    private File getNextFileName() {
        if (null != mGalleryFolder && mGalleryFolder.exists()) {
            return new File(mGalleryFolder, getResources().getString(R.string.name_photo_file) + System.currentTimeMillis() + ".jpg");
        }
        return null;
    }


    private void startFeather(Uri iURI) {
        Log.d(LOG_TAG, "uri: " + iURI);

        // Only a mounted external storage counts. Otherwise the storage dialog is shown and the
        // editor is not started.
        if (!isExternalStorageAvilable()) {
            showDialog(EXTERNAL_STORAGE_UNAVAILABLE);
        } else {

            File saveFile = getNextFileName();
            if (saveFile != null) {
                // The output path is kept so a cancelled edit can delete it and a completed one
                // can clear it in onActivityResult.
                mOutputFilePath = saveFile.getAbsolutePath();

                // The editor reads from iURI and writes a JPEG to the reserved file, with a
                // MegaPixels.Mp5 output size and a 1024 preview size. It is set to skip the exit
                // confirmation and to save even when nothing was changed.
                Intent newIntent = new AviaryIntent.Builder(this)
                        .setData(iURI)
                        .withOutput(Uri.parse("file://" + mOutputFilePath))
                        .withOutputFormat(Bitmap.CompressFormat.JPEG)
                        .withOutputSize(MegaPixels.Mp5)
                        .withNoExitConfirmation(true)
                        .saveWithNoChanges(true)
                        .withPreviewSize(1024)
                        .build();

                startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);

            } else {
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage("Failed to create a new File")
                        .show();
            }
        }
    }


    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount or any other state returns false.
     */
    private boolean isExternalStorageAvilable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The picker's result is handled under ACTION_REQUEST_GALLERY, where the returned data URI
     * becomes the current image.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(intent, ACTION_REQUEST_GALLERY);
    }

    private void takePhotoActivity() {
        // The target URI is stored before the camera opens, because the result handler reads it
        // back from this field.
        mCurrentPhotoUri = Uri.fromFile(getNextFileName());
        ActivityUtil.openTakePhoto(mCurrentPhotoUri, this);
    }

    /**
     * Before Froyo the external storage root is used. Otherwise it is the public Pictures
     * directory plus FOLDER_NAME. If there is no base directory, or mkdirs fails, the method falls
     * back to the storage root without a subfolder.
     */
    private File createFolders() {
        File baseDirectory;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDirectory = Environment.getExternalStorageDirectory();
        } else {
            baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        if (baseDirectory == null) {
            baseDirectory = Environment.getExternalStorageDirectory();
        } else {
            Log.d(LOG_TAG, "Pictures folder: " + baseDirectory.getAbsolutePath());

            baseDirectory = new File(baseDirectory, MainActivity.FOLDER_NAME);
            if (false == baseDirectory.exists()) {
                if (false == baseDirectory.mkdirs()) {
                    baseDirectory = Environment.getExternalStorageDirectory();
                }
            }
        }
        return baseDirectory;
    }

    /**
     * Restarts this activity with no transition animation and puts the current URI under
     * IMAGE_URI_PATH. When there is no image it shows an error toast but still starts the new
     * instance.
     */
    public void reload() {
        Intent intent = new Intent(this, getClass());
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        if (mImageUri != null) {
            Bundle extras = new Bundle();
            extras.putParcelable(MainActivity.IMAGE_URI_PATH, mImageUri);
            intent.putExtras(extras);
        } else {
            Toast.makeText(this, "Error. Please try again.", Toast.LENGTH_SHORT).show();
        }
        startActivity(intent);
    }

    /**
     * The progress dialog opens before the task runs. Cancelling the dialog cancels the task, and
     * onPostExecute shows the result and may open the editor.
     */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements OnCancelListener {
        private Uri mUri;
        ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(MainActivity.this);
            mProgress.setIndeterminate(true);
            mProgress.setCancelable(true);
            mProgress.setMessage("Loading image...");
            mProgress.setOnCancelListener(this);
            mProgress.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Stores the URI so onPostExecute can pass it to setImageURI.
            mUri = params[0];

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            // The dialog is dismissed only while its window is still attached. If dismissing
            // throws, the activity restarts through reload.
            try {
                if (mProgress.getWindow() != null)
                    mProgress.dismiss();
            } catch (Throwable t) {
                MainActivity.this.reload();
            }

            // A null bitmap also clears mImageUri, so save and the share buttons treat the screen
            // as empty.
            if (null != result) {
                setImageURI(mUri, result);
            } else {
                Toast.makeText(MainActivity.this, "Failed to load image. Please keep the screen orientation.", Toast.LENGTH_SHORT).show();
                mImageUri = null;
            }
            // Opens the editor once per arming of the flag, then disarms it.
            if (auto_editor_start) {
                startEditor();
                auto_editor_start = false;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.i(LOG_TAG, "onProgressCancel");
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i(LOG_TAG, "onCancelled");
        }
    }

    /**
     * toRemove names one package and is passed with the send intent to
     * generateCustomChooserIntent. The chooser's result is handled under ACTION_REQUEST_SHARE_VK,
     * which closes the activity.
     */
    private void sharePhotoVK() {
        String toRemove[] = {"com.vkontakte.android"};

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (mImageUri.getScheme() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        } else {
            Uri testuri = Uri.parse("file://" + mImageUri.getPath());
            intent.putExtra(Intent.EXTRA_STREAM, testuri);
        }
        intent.putExtra(Intent.EXTRA_TEXT, Config.SHARE_URL);
        intent.putExtra(Intent.EXTRA_TITLE, "Selfica - Photo Editor");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Selfica - Photo Editor");

        startActivityForResult(generateCustomChooserIntent(intent, toRemove), ACTION_REQUEST_SHARE_VK);
    }

    /**
     * Same flow as sharePhotoVK, but with an image/jpeg type, text only and no title or subject.
     * The result code is ACTION_REQUEST_SHARE_IG.
     */
    private void shareInstagram() {
        String[] toRemove = {"com.instagram.android"};

        Intent intentIG = new Intent(Intent.ACTION_SEND);
        intentIG.setType("image/jpeg");
        if (mImageUri.getScheme() != null) {
            intentIG.putExtra(Intent.EXTRA_STREAM, mImageUri);
        } else {
            Uri testuri = Uri.parse("file://" + mImageUri.getPath());
            intentIG.putExtra(Intent.EXTRA_STREAM, testuri);
        }
        intentIG.putExtra(Intent.EXTRA_TEXT, "Selfica - Photo Editor");

        startActivityForResult(generateCustomChooserIntent(intentIG, toRemove), ACTION_REQUEST_SHARE_IG);
    }

    /**
     * Same flow as shareInstagram with a different package in toRemove. The result code is
     * ACTION_REQUEST_SHARE_FB.
     */
    private void shareFacebook() {
        String[] toRemove = {"com.facebook.katana"};

        Intent intentBF = new Intent(Intent.ACTION_SEND);
        intentBF.setType("image/jpeg");
        if (mImageUri.getScheme() != null) {
            intentBF.putExtra(Intent.EXTRA_STREAM, mImageUri);
        } else {
            Uri testuri = Uri.parse("file://" + mImageUri.getPath());
            intentBF.putExtra(Intent.EXTRA_STREAM, testuri);
        }
        intentBF.putExtra(Intent.EXTRA_TEXT, "Selfica - Photo Editor");

        startActivityForResult(generateCustomChooserIntent(intentBF, toRemove), ACTION_REQUEST_SHARE_FB);
    }
    /**
     * Uses the standard chooser with no package list. Any exception while building or launching it
     * is printed and shown with the custom toast.
     */
    private void share() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (mImageUri.getScheme() != null) {
                share.putExtra(Intent.EXTRA_STREAM, mImageUri);
            } else {
                Uri testuri = Uri.parse("file://" + mImageUri.getPath());
                share.putExtra(Intent.EXTRA_STREAM, testuri);
            }
            share.putExtra(Intent.EXTRA_TEXT, Config.SHARE_URL);
            share.putExtra(Intent.EXTRA_TITLE, "Moment - Photo Editor");
            share.putExtra(Intent.EXTRA_SUBJECT, "Moment - Photo Editor");
            startActivityForResult(Intent.createChooser(share, "Share image using"), ACTION_REQUEST_SHARE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Fail to share image");
        }
    }
    @Override
    public void showToast(final String message) {
         // Posting to the UI thread lets this be called from any thread. The message is shown
         // through the layout_custom_toast view, centred vertically.
         runOnUiThread(new Runnable() {
           public void run() {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.layout_custom_toast,(ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text_level = (TextView) layout.findViewById(R.id.text_level);
                        text_level.setText(message);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();

                }
            });
    }
    private void shareSuccessfull() {
        // Posted to the UI thread so any thread can call it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Successfuly posted.", Toast.LENGTH_LONG).show();
            }
        });
    }
    private void shareFailed() {
        // Same as shareSuccessfull, but with the failure message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Fail. Please try one's more.", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onStart() {
        // Does nothing beyond the parent's onStart.
        super.onStart();
    }


}

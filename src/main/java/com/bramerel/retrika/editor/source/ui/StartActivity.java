/*
 * Shows the device's images in a grid and lets the user start from one of them, from a new camera
 * photo or from the system image picker, and each route ends in startMainActivity with the chosen
 * Uri. The image list is read from MediaStore on a background task at every onStart and handed to
 * the adapter on the UI thread. The camera's target Uri lives in mCurrentPhotoUri and is kept in
 * the instance state, so onActivityResult still has it if the activity was recreated during
 * capture. Scrolling the grid hides a top view and slides a bottom view away, and scrolling back
 * restores them.
 */
package com.bramerel.retrika.editor.source.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.bramerel.retrika.editor.R;
import com.bramerel.retrika.editor.base.Config;
import com.bramerel.retrika.editor.base.utils.Utils;
import com.bramerel.retrika.editor.source.adapter.GalleryAdapter;
import com.bramerel.retrika.editor.source.util.ActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends NavigationActivity {

	protected Uri mCurrentPhotoUri;

	public final static String NAME = "name";
	public final static String PHOTO_URI = "photo_uri";
	public static boolean ad_blocked_by_facebook_one = false;
	public static boolean WAS_ADD_SHOWED_AT_EDITOR_ACTIVITY = false;
	private GalleryAdapter galleryAdapter;
	private GridView gridViewGallery;
	private File mGalleryFolder;
	/**
	 * Baseline first-visible position that scrolling is compared against; it only moves when
	 * middleCheck passes the threshold in onScroll.
	 */
	private int myLastVisiblePos;
	BitmapFactory.Options options;

	private List<Uri> galleryUris = new ArrayList<Uri>();
	private boolean bottomViewVisible = true;
	/**
	 * Net count of onScroll calls seen above (negative) or below (positive) the baseline since it
	 * last moved.
	 */
	private int middleCheck = 0;
	/**
	 * Starts 200 pixels down and ends in place, so the bottom view slides back in; its partner
	 * below does the reverse to push it out.
	 */
	TranslateAnimation bottomViewToBottom = new TranslateAnimation(0, 0, 200, 0);
	TranslateAnimation bottomViewToTop = new TranslateAnimation(0, 0, 0, 200);
	Animation myFadeInAnimation = new ScaleAnimation(0, 0, 1, 0);
	Animation myFadeOutAnimation = new ScaleAnimation(0, 0, 0, 1);
	Utils utils;
	/**
	 * Default used until initCellLayout computes a width, and the fallback when that computation
	 * fails or gives zero.
	 */
	private int columnWidth = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_start);
		super.onCreate(savedInstanceState);
		initCellLayout();

		galleryAdapter = new GalleryAdapter(StartActivity.this);
		gridViewGallery = (GridView) findViewById(R.id.gallery_grid);
		gridViewGallery.setAdapter(galleryAdapter);
		// Must run before any photo click, since getNextFileName reads this folder.
		mGalleryFolder = createFolders();
		gridViewGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startMainActivity(galleryUris.get(position));
			}
		});

		findViewById(R.id.photo_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Uri is kept in a field, and saved across recreation, so the photo result can
				// open the file.
				mCurrentPhotoUri = Uri.fromFile(getNextFileName());
				ActivityUtil.openTakePhoto(mCurrentPhotoUri, StartActivity.this);
			}
		});

		View gallery = findViewById(R.id.gallery_button);
		if (gallery != null) {
			gallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickFromGallery();
				}
			});
		}

		overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
		// The key must match the one written in onSaveInstanceState.
		if (savedInstanceState != null)
			mCurrentPhotoUri = savedInstanceState.getParcelable("SAVED_URI");
	}
	
	/**
	 * Empty here; onStart calls it only when Config.IS_FREE is set, and subclasses may override
	 * it.
	 */
	protected void showStartAd(){
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			final View topDisappearingView = findViewById(R.id.top_disappearing_view);
			final View bottomDisappearingView = findViewById(R.id.bottom_disappearing_view);
			if (topDisappearingView != null && bottomDisappearingView != null) {

				// With fillAfter the bottom view stays at the end position of its slide instead of
				// snapping back.
				bottomViewToTop.setDuration(200);
				bottomViewToTop.setFillAfter(true);

				bottomViewToBottom.setDuration(200);
				bottomViewToBottom.setFillAfter(true);
				myFadeInAnimation.setDuration(300);
				myFadeInAnimation.setFillAfter(true);
				myFadeOutAnimation.setDuration(300);
				myFadeOutAnimation.setFillAfter(true);

				// Hide the top view and slide the bottom view away while scrolling down, restore on scrolling up
				gridViewGallery.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

						int currentFirstVisPos = view.getFirstVisiblePosition();

						// The view hides only on the first call that sees a lower position,
						// because bottomViewVisible guards repeated animations.
						if (currentFirstVisPos > myLastVisiblePos) {
							if (bottomViewVisible) {
								bottomDisappearingView.startAnimation(bottomViewToTop);
								topDisappearingView.setVisibility(View.GONE);
								bottomViewVisible = false;
							}
							--middleCheck;
						}

						if (currentFirstVisPos < myLastVisiblePos) {
							if (!bottomViewVisible) {
								bottomDisappearingView.startAnimation(bottomViewToBottom);
								topDisappearingView.setVisibility(View.VISIBLE);
								bottomViewVisible = true;
							}
							++middleCheck;
						}

						// The baseline updates only every fifth same-direction call, which damps
						// small jitters. Example: five calls each above the baseline take
						// middleCheck from 0 to -5, so the current position becomes the new
						// baseline and the count resets.
						if (middleCheck > 4 || middleCheck < -4) {
							myLastVisiblePos = currentFirstVisPos;
							middleCheck = 0;
						}
					}
				});
			}
		} catch (Throwable exc) {

		}

		options = new BitmapFactory.Options();
		// A sample size of 10 decodes bitmaps at one tenth of their width and height.
		options.inSampleSize = 10;

		// The query runs off the UI thread; updateGrid posts the result back, and because this is
		// in onStart, returning to the screen reloads new images.
		AsyncTask ast = new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				getGallery();

				return null;
			}
		};

		ast.execute();

		if (Config.IS_FREE) {
			showStartAd();
		}
	}

	public void getGallery() {
		final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		final String selection = "";
		Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, null);
		if (imagecursor != null) {
			int image_column_index = -1;
			int length = imagecursor.getCount();
			List<Uri> uris = galleryUris;
			if (length > 0) {
				// A fresh list replaces the old one only when the cursor has rows; an empty result
				// keeps the previous list. It is filled here and handed to the grid and its clicks
				// together, on the UI thread.
				uris = new ArrayList<Uri>();

				// Newest entries first
				for (int i = 0; i < length; i++) {
					// Reads rows from last to first: with 3 rows, i = 0, 1, 2 visits positions 2,
					// 1, 0.
					if (imagecursor.moveToPosition(length - (i + 1))) {
						image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String path = imagecursor.getString(image_column_index);
						// The Uri is a file Uri built from the DATA file path, not from _ID.
						Uri imageUri = Uri.fromFile(new File(path));
						uris.add(imageUri);
					}
				}
			}
			imagecursor.close();
			// Runs even when the cursor was empty, passing the unchanged current list back to the
			// adapter.
			updateGrid(uris);
		}
	}

	private void updateGrid(final List<Uri> uris) {
		// The adapter and galleryUris are touched only on the UI thread, so the click listener
		// never sees a list that is still being filled.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				galleryUris = uris;
				galleryAdapter.setData(galleryUris, columnWidth);
			}
		});
	}

	private File getNextFileName() {
		File result = null;
		// Returns null when the folder is missing; otherwise the name is the photo string
		// resource, the current milliseconds and ".jpg", so each capture gets a distinct file.
		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			result = new File(mGalleryFolder, getResources().getString(R.string.name_photo) + System.currentTimeMillis() + ".jpg");
		}
		return result;
	}

	private File createFolders() {
		File baseDirectory = null;
		// Below Froyo there is no public Pictures directory, so the storage root is used instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			baseDirectory = Environment.getExternalStorageDirectory();
		} else {
			baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		File aviaryFolder = null;
		if (baseDirectory == null) {
			aviaryFolder = Environment.getExternalStorageDirectory();
		} else {
			aviaryFolder = new File(baseDirectory, MainActivity.FOLDER_NAME);
			if (!aviaryFolder.exists()) {
				// mkdirs returns false when creation fails, and then the external storage root is
				// used instead of the app subfolder.
				if (!aviaryFolder.mkdirs()) {
					aviaryFolder = Environment.getExternalStorageDirectory();
				}
			}
		}
		return aviaryFolder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The photo result uses the Uri chosen before capture; the gallery result is the
				// request sent by pickFromGallery.
				case MainActivity.ACTION_REQUEST_PHOTO:
					startMainActivity(mCurrentPhotoUri);
					break;
				case MainActivity.ACTION_REQUEST_GALLERY:
					// The picker returns the selected image's Uri in the result intent, and it is
					// kept like a camera Uri.
					mCurrentPhotoUri = data.getData();
					startMainActivity(mCurrentPhotoUri);
					break;
			}
		} else {
			// Any non-OK result, including a cancel, shows a toast for the matching request and
			// opens nothing.
			switch (requestCode) {
				case MainActivity.ACTION_REQUEST_PHOTO:
					Toast.makeText(this, "Photo was not taken. Try one's more please.", Toast.LENGTH_SHORT).show();
					break;
				case MainActivity.ACTION_REQUEST_GALLERY:
					Toast.makeText(this, "Photo was not selected. Try one's more please.", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * Does nothing here; every selection route ends in this call, so a subclass overrides it to
	 * act on the Uri.
	 */
	protected void startMainActivity(Uri uri){}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent chooser = Intent.createChooser(intent, "Choose a Picture");
		startActivityForResult(chooser, MainActivity.ACTION_REQUEST_GALLERY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera Uri so the result can find the file after recreation.
		outState.putParcelable("SAVED_URI", mCurrentPhotoUri);
	}

	private void initCellLayout() {
		utils = new Utils(this);
		try {
			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			// Three columns with four 8dp gaps between and around them. Example: 1080 px width at
			// density 3 gives 24 px padding, so (1080 - 96) / 3 = 328.
			columnWidth = (int) ((utils.getScreenWidth() - ((3 + 1) * padding)) / 3);
		} catch (Throwable exc) {
			columnWidth = 200;
		}

		// Guards against a zero screen width producing zero columns.
		if (columnWidth == 0)
			columnWidth = 200;
	}
}

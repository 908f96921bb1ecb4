package com.adobe.creativesdk.foundation.applibrary.internal.bottomsheet;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativesdk.foundation.applibrary.R;

/**
 * A screen shown as a sheet along the bottom edge. Subclasses set a layout that has the sheet's
 * title, R.id.bottom_sheet_title.
 */
public class BottomSheetActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setBottomSheetTitleVisible(boolean visible) {
        findViewById(R.id.bottom_sheet_title).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

package com.bramerel.retrika.editor.source.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bramerel.retrika.editor.R;
import com.bramerel.retrika.editor.source.SlidingDrawer.SlidingMenuAdapter;
import com.bramerel.retrika.editor.source.SlidingDrawer.SlidingMenuItem;
import com.bramerel.retrika.editor.source.SlidingDrawer.SlidingMenuList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens. Subclasses set their layout before calling onCreate, and each layout
 * carries the navigation drawer's list, which is filled here.
 */
public class NavigationActivity extends AppCompatActivity {

    private final SlidingMenuList menuList = new SlidingMenuList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuList.init(this);
        ListView drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new SlidingMenuAdapter(this, menuList));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                launchIfInstalled(((SlidingMenuItem) menuList.getItem(position)).getPackage());
            }
        });
    }

    /**
     * Views without a fontPath of their own take the default font that the Application set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void launchIfInstalled(String packageid) {
        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(packageid);

        if (null != appStartIntent) {
            startActivity(appStartIntent);
        } else {
            // not installed: open the store page
            String sLink = "market://details?id=" + packageid;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(sLink));
            startActivity(intent);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A chooser of the apps that take the intent, less those whose package is in toRemove. With
     * no app left, the chooser gets an empty target and offers nothing.
     */
    protected Intent generateCustomChooserIntent(Intent prototype, String[] toRemove) {
        List<String> removed = Arrays.asList(toRemove);
        List<Intent> targets = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(prototype, 0)) {
            if (!removed.contains(info.activityInfo.packageName)) {
                Intent target = new Intent(prototype);
                target.setPackage(info.activityInfo.packageName);
                targets.add(target);
            }
        }
        Intent chooser = Intent.createChooser(targets.isEmpty() ? new Intent() : targets.remove(0), "Share image using");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return chooser;
    }
}

/*
 * Menu model with one "tools" entry, created on the first init. Before init, every accessor
 * returns null or 0 instead of touching arrayList.
 */
package com.bramerel.retrika.editor.source.SlidingDrawer;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.bramerel.retrika.editor.R;

import java.util.ArrayList;

public class SlidingMenuList extends MainViewListItemInterface
{
    public boolean isInited = false;

    @Override
    public boolean init(Context context)
    {
        // Later calls keep the list that already exists, so init is idempotent and returns true
        // every time after the first.
        if(isInited==false)
        {
            arrayList = new ArrayList<>();
            // This entry uses an EmptyFragment as its page and is not a container.
            arrayList.add(new SlidingMenuItem(context.getString(R.string.tools), R.drawable.editing, new EmptyFragment(), false, "com.venticake.retrica"));
            isInited = true;
        }

        return isInited;
    }

    @Override
    public Object getItem(int iPosition)
    {
        if(isInited==false) return null;
        // Positions outside the list make ArrayList throw IndexOutOfBoundsException, and the same
        // holds for the accessors below.
        return arrayList.get(iPosition);
    }

    @Override
    public int getSize()
    {
        if(isInited==false) return 0;
        return arrayList.size();
    }

    @Override
    public String getText(int pos)
    {
        if(isInited==false) return null;
        return ((SlidingMenuItem) arrayList.get(pos)).getTitle();
    }

    @Override
    public int getIcon(int pos)
    {
        if(isInited==false) return 0;
        return ((SlidingMenuItem) arrayList.get(pos)).getIcon();
    }

    @Override
    public Fragment getFragment(int pos)
    {
        if(isInited==false) return null;
        return ((SlidingMenuItem) arrayList.get(pos)).getFragment();
    }
}

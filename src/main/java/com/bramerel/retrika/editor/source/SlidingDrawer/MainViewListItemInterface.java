/*
 * Abstract model for the sliding menu. A subclass fills arrayList in init, and the position-based
 * accessors read from it. isAdded and setAdded cast each element to SlidingMenuItem.
 */
package com.bramerel.retrika.editor.source.SlidingDrawer;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public abstract class MainViewListItemInterface
{
    public abstract String getText(int iPosition);
    public abstract int getIcon(int pos);
    public abstract Fragment getFragment(int pos);
    public abstract int getSize();
    public abstract Object getItem(int iPosition);

    /**
     * Holds null until a subclass's init assigns it, so isAdded and setAdded must not be called
     * before init.
     */
    public ArrayList<Object> arrayList;

    public abstract boolean init(Context ctx);
    
    public boolean isAdded(int pos)
    {
        return ((SlidingMenuItem) arrayList.get(pos)).isAdded();
    }
    
    public void setAdded(int pos)
    {
        ((SlidingMenuItem) arrayList.get(pos)).setAdded();
    }
}

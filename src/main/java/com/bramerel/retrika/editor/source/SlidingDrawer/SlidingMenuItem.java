/*
 * Holds one sliding menu entry: title, icon resource, fragment, package string and a one-way added
 * flag. It can also act as a container that points to a nested MainViewListItemInterface.
 */
package com.bramerel.retrika.editor.source.SlidingDrawer;

import android.support.v4.app.Fragment;

public class SlidingMenuItem 
{
    private String title;
    private int icon;
    private boolean isContainer=false;
    /**
     * Set once by setAdded, and nothing shown sets it back to false.
     */
    private boolean isAdded=false;
    Fragment fragment;
    MainViewListItemInterface listInterface;
    String packageid;


    /**
     * Even when isContainer is passed as true, getContainer returns null until setContainer
     * supplies the list.
     */
    public SlidingMenuItem(String title, int icon, Fragment fragment, boolean isContainer, String packageName)
    {
        packageid = packageName;
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
        this.isContainer = isContainer;
    }

    public String getPackage()
    {
        return packageid;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Sets the nested list and marks the item as a container in one step, so getContainer then
     * returns it.
     */
    public void setContainer(MainViewListItemInterface container)
    {
        listInterface = container;
        isContainer = true;
    }

    public MainViewListItemInterface getContainer()
    {
        // Non-container items always yield null here, even if listInterface was set earlier.
        if(isContainer==false) return null;
        return listInterface;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public void setAdded()
    {
        isAdded = true;
    }

    public boolean isAdded()
    {
        return isAdded;
    }

    public Fragment getFragment()
    {
        return fragment;
    }
}

/*
 * Application class that, on process start, initializes analytics, registers itself with
 * StaticApplicationContext and initializes LocalStorage, in that order. It also supplies the
 * Aviary SDK with its client ID, client secret and billing key through IAviaryClientCredentials.
 */
package com.bramerel.retrika.editor.source;

import com.aviary.android.feather.sdk.IAviaryClientCredentials;
import com.bramerel.retrika.editor.base.BaseApplication;
import com.bramerel.retrika.editor.base.StaticApplicationContext;
import com.bramerel.retrika.editor.base.managers.AnalitycsManager;
import com.bramerel.retrika.editor.base.storage.LocalStorage;

public class MyApplication extends BaseApplication implements IAviaryClientCredentials
{
    @Override
    public void onCreate()
    {
        // super.onCreate runs first so BaseApplication is set up before the managers below use
        // this context.
        super.onCreate();
        AnalitycsManager.init(this);
        StaticApplicationContext.getInstance().setContext(this);
        LocalStorage.init(this);
    }

    /**
     * The three credential getters are read by the Aviary SDK through IAviaryClientCredentials.
     */
    @Override
    public String getClientID()
    {
        return "YOUR_CLIENT_ID";
    }
    @Override
    public String getBillingKey()
    {
        return "";
    }

    @Override
    public String getClientSecret()
    {
        return "YOUR_CLIENT_SECRET";
    }
}

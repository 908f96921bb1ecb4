/*
 * Returns a persistent device identifier: the value saved in LocalStorage when it has more than
 * one character, otherwise the advertising ID, or a random UUID if that lookup throws, which is
 * then saved.
 */
package com.bramerel.retrika.editor.base.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bramerel.retrika.editor.base.storage.LocalStorage;

import java.util.UUID;

public class Deviceinfo
{
    public static String getUdid(Context context){
        String UDID = LocalStorage.getUDIDToSave();

        // A stored value of length 0 or 1 counts as absent, so a fresh identifier is obtained and
        // saved.
        if(UDID.length() <= 1) {
            try {
                UDID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Throwable e) {
                UDID = UUID.randomUUID().toString();
            }
            LocalStorage.saveUDIDToSave(UDID);
        }
        return UDID;
    }
}

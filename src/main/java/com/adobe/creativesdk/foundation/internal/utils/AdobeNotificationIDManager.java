package com.adobe.creativesdk.foundation.internal.utils;

public class AdobeNotificationIDManager {
    public static int NOTIFICATION_ID = 10;

    /**
     * a new ID is returned each time this method is called.
     * Note: NOTIFICATION_ID is never reset while the process runs.
     *
     * @return NOTIFICATION ID
     */
    public static synchronized int getNotificationId() {
        // Synchronized increment-then-return gives concurrent callers distinct IDs; the first is
        // 11.
        NOTIFICATION_ID += 1;
        return NOTIFICATION_ID;
    }
}

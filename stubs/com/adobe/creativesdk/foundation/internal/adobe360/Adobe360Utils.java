// Stand-in for the Creative SDK's 360 workflow helpers.
package com.adobe.creativesdk.foundation.internal.adobe360;

import java.util.Locale;

public class Adobe360Utils {

    /**
     * The analytics action type of starting a workflow of the given action type, e.g. "edit"
     * gives "app.start_edit".
     */
    public static String getETSStartActionType(String actionType) {
        return "app.start_" + actionType.toLowerCase(Locale.US);
    }
}

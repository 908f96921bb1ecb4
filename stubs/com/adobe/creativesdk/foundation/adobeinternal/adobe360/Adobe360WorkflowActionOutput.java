// Stand-in for an output of a Creative SDK 360 workflow action.
package com.adobe.creativesdk.foundation.adobeinternal.adobe360;

import java.util.ArrayList;

public class Adobe360WorkflowActionOutput {

    private final ArrayList<String> types;

    Adobe360WorkflowActionOutput(ArrayList<String> types) {
        this.types = types;
    }

    public ArrayList<String> getTypes() {
        return types;
    }
}

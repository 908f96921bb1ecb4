// Stand-in for an input of a Creative SDK 360 workflow action.
package com.adobe.creativesdk.foundation.adobeinternal.adobe360;

import java.util.ArrayList;

public class Adobe360WorkflowActionInput {

    private final ArrayList<String> acceptedMediaTypes;

    Adobe360WorkflowActionInput(ArrayList<String> acceptedMediaTypes) {
        this.acceptedMediaTypes = acceptedMediaTypes;
    }

    public ArrayList<String> getAcceptedMediaTypes() {
        return acceptedMediaTypes;
    }
}

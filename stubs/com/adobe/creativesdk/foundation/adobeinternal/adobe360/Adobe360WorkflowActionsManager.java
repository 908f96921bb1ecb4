// Stand-in for the Creative SDK's 360 workflow actions service, which can't be reached from here:
// it downloads the actions JSON from the URL in the system property "adobe360.actions.url" (the
// catalogue server stand-in serves one) and builds the actions from it on a worker thread.
package com.adobe.creativesdk.foundation.adobeinternal.adobe360;

import android.os.Handler;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Adobe360WorkflowActionsManager {

    public static final String ACTIONS_URL_PROPERTY = "adobe360.actions.url";

    private static final Adobe360WorkflowActionsManager sharedInstance = new Adobe360WorkflowActionsManager();
    private volatile List<Adobe360WorkflowAction> actions;

    public static Adobe360WorkflowActionsManager getSharedInsatnce() {
        return sharedInstance;
    }

    /**
     * Null until a fetch has succeeded.
     */
    public List<Adobe360WorkflowAction> getActions() {
        return actions;
    }

    public void fetchActions(final IAdobeGenericCompletionCallback<Void> done,
                             final IAdobeGenericErrorCallback<AdobeCSDKException> error, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = System.getProperty(ACTIONS_URL_PROPERTY);
                    if (url == null) {
                        throw new IllegalStateException(ACTIONS_URL_PROPERTY + " is not set");
                    }
                    URL actionsUrl = new URL(url);
                    actions = parseActions(download(actionsUrl), actionsUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            done.onCompletion(null);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            error.onError(new AdobeCSDKException("fetching actions failed: " + e));
                        }
                    });
                }
            }
        }).start();
    }

    private static String download(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static ArrayList<String> strings(JSONArray array) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Image URLs in the JSON are relative to the actions URL.
     */
    private static List<Adobe360WorkflowAction> parseActions(String json, URL actionsUrl) throws Exception {
        JSONArray array = new JSONObject(json).getJSONArray("actions");
        List<Adobe360WorkflowAction> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject action = array.getJSONObject(i);
            ArrayList<Adobe360WorkflowActionInput> inputs = new ArrayList<>();
            JSONArray inputArray = action.getJSONArray("inputs");
            for (int j = 0; j < inputArray.length(); j++) {
                inputs.add(new Adobe360WorkflowActionInput(strings(inputArray.getJSONObject(j).getJSONArray("accepted_media_types"))));
            }
            ArrayList<Adobe360WorkflowActionOutput> outputs = new ArrayList<>();
            JSONArray outputArray = action.getJSONArray("outputs");
            for (int j = 0; j < outputArray.length(); j++) {
                outputs.add(new Adobe360WorkflowActionOutput(strings(outputArray.getJSONObject(j).getJSONArray("types"))));
            }
            list.add(new Adobe360WorkflowAction(action.getString("id"), action.getString("name"),
                    Adobe360WorkflowActionType.fromString(action.getString("type")), action.getString("sub_type"),
                    action.getString("package"), new URL(actionsUrl, action.getString("image_url")),
                    inputs, outputs, action.optBoolean("read_from_package_manager")));
        }
        return list;
    }
}

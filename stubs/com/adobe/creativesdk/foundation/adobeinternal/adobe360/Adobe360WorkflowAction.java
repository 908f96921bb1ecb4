// Stand-in for a Creative SDK 360 workflow action: one thing an installed (or installable) app
// offers to do, read from the actions JSON by Adobe360WorkflowActionsManager.
package com.adobe.creativesdk.foundation.adobeinternal.adobe360;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.net.URL;
import java.util.ArrayList;

public class Adobe360WorkflowAction {

    private final String actionId;
    private final String name;
    private final Adobe360WorkflowActionType type;
    private final String subType;
    private final String packageName;
    private final URL imageURL;
    private final ArrayList<Adobe360WorkflowActionInput> inputs;
    private final ArrayList<Adobe360WorkflowActionOutput> outputs;
    private final boolean readFromPackageManager;

    Adobe360WorkflowAction(String actionId, String name, Adobe360WorkflowActionType type, String subType, String packageName,
                           URL imageURL, ArrayList<Adobe360WorkflowActionInput> inputs,
                           ArrayList<Adobe360WorkflowActionOutput> outputs, boolean readFromPackageManager) {
        this.actionId = actionId;
        this.name = name;
        this.type = type;
        this.subType = subType;
        this.packageName = packageName;
        this.imageURL = imageURL;
        this.inputs = inputs;
        this.outputs = outputs;
        this.readFromPackageManager = readFromPackageManager;
    }

    public String getActionId() {
        return actionId;
    }

    public String getName() {
        return name;
    }

    public Adobe360WorkflowActionType getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getApplicationPackageName() {
        return packageName;
    }

    public URL getImageURL() {
        return imageURL;
    }

    public ArrayList<Adobe360WorkflowActionInput> getInputs() {
        return inputs;
    }

    public ArrayList<Adobe360WorkflowActionOutput> getOutputs() {
        return outputs;
    }

    /**
     * True when the icon is the installed app's own, from the package manager.
     */
    public boolean readFromPackageManager() {
        return readFromPackageManager;
    }

    /**
     * Hands the app's icon, drawn into a bitmap, to done through handler; error gets the failure
     * when the app is not installed.
     */
    public void retriveAppIcon(final IAdobeGenericCompletionCallback<Bitmap> done,
                               final IAdobeGenericErrorCallback<AdobeCSDKException> error, Handler handler) {
        Context context = AdobeCSDKFoundation.getApplicationContext();
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            final Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                    Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    done.onCompletion(bitmap);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    error.onError(new AdobeCSDKException("no icon for " + packageName + ": " + e));
                }
            });
        }
    }
}

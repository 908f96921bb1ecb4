package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

/**
 * Sent when a 360 workflow action of an installed app is picked; the action type says what kind
 * of workflow the primary app starts.
 */
public class AdobeAnalyticsETSPrimaryAppStart360WorkflowEvent extends AdobeAnalyticsETSEvent {

    public AdobeAnalyticsETSPrimaryAppStart360WorkflowEvent(String actionID, String action_type, String subType, String actionName, String packageName) {
        super(action_type);
        _data.put("env.com.name", "360_workflow");
        _data.put("env.com.version", AdobeCSDKFoundation.getVersion());
        _data.put("content.id", actionID);
        _data.put("content.sub_type", subType);
        _data.put("content.name", actionName);
        _data.put("consumer.name", packageName);
    }
}

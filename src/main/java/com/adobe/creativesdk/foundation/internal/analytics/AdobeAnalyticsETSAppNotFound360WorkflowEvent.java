package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;

/**
 * Sent when a 360 workflow action is picked whose app is not installed.
 */
public class AdobeAnalyticsETSAppNotFound360WorkflowEvent extends AdobeAnalyticsETSEvent {

    public AdobeAnalyticsETSAppNotFound360WorkflowEvent(String packageName) {
        super("app.not_found");
        _data.put("env.com.name", "360_workflow");
        _data.put("env.com.version", AdobeCSDKFoundation.getVersion());
        _data.put("consumer.name", packageName);
    }
}

// Stand-in for the Creative SDK's identity service environments.
package com.adobe.creativesdk.foundation.internal.auth;

public enum AdobeAuthIMSEnvironment {
    AdobeAuthIMSEnvironmentProductionUS,
    AdobeAuthIMSEnvironmentStageUS
}

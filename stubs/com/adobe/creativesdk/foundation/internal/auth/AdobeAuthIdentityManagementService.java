// Stand-in for the Creative SDK's identity service: it only keeps the environment that the
// foundation was initialized with (production when it was not).
package com.adobe.creativesdk.foundation.internal.auth;

public class AdobeAuthIdentityManagementService {

    private static final AdobeAuthIdentityManagementService sharedInstance = new AdobeAuthIdentityManagementService();
    private AdobeAuthIMSEnvironment environment = AdobeAuthIMSEnvironment.AdobeAuthIMSEnvironmentProductionUS;

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return sharedInstance;
    }

    public AdobeAuthIMSEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(AdobeAuthIMSEnvironment environment) {
        this.environment = environment;
    }
}

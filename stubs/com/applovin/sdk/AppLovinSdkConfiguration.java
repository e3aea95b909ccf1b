// Stand-in for the AppLovin SDK (not served here): the configuration handed over after initialization (empty).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}

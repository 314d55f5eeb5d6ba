/*
 * The SDK's server addresses, all under one host. The host defaults to the system property
 * galratro.server, else the SDK's own server; setHost points every address at another server,
 * such as the stub server on this machine.
 */
package com.galratro.core.common.constants;

public class Url {

    public static String HOST;
    public static String USER_PROTOCOL_URL;
    public static String PRIVACY_PROTOCOL_URL;
    public static String OAUTH_URL;
    public static String CERTIFY_URL;
    public static String REPORT_EVENT_URL;
    public static String UPDATE_URL;
    public static String RED_PACKAGE_URL;
    public static String PAY_URL;
    public static String WEBVIEW_URL;

    static {
        setHost(System.getProperty("galratro.server", "https://h5.sdk.example"));
    }

    public static void setHost(String host) {
        HOST = host;
        USER_PROTOCOL_URL = host + "/sdk_agreement.html?from=sdk&closeflag=0&tpltype=user";
        PRIVACY_PROTOCOL_URL = host + "/sdk_agreement.html?from=sdk&closeflag=0&tpltype=privacy";
        OAUTH_URL = host + "/api/oauth";
        CERTIFY_URL = host + "/api/certify";
        REPORT_EVENT_URL = host + "/api/report_event";
        UPDATE_URL = host + "/api/update";
        RED_PACKAGE_URL = host + "/api/red_package";
        PAY_URL = host + "/pay";
        WEBVIEW_URL = host + "/webview";
    }
}

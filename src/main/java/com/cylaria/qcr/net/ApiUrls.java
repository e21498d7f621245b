/*
 * Server root plus the endpoint paths that requests return from getUrl. BASE_URL is not final and
 * is read on every request, so changing it redirects later requests, as the test does.
 */
package com.cylaria.qcr.net;

public class ApiUrls {

    /** The API server: the stand-in in stubs/api, on this machine. */
    public static String BASE_URL = "http://localhost:8765/";

    public static final String CAPTCHA_IMG_URL = "captcha/image";
    public static final String SLIDE_VERIFY_URL = "captcha/verify";
    public static final String SEND_SMS_URL = "sms/send";
    public static final String LOGIN_URL = "login";
    public static final String ACTIVITY_STATUS_URL = "activity/status";
}

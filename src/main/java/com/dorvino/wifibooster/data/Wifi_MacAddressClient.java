package com.dorvino.wifibooster.data;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Basic wrapper around the AsyncHttpClient.
 */
public class Wifi_MacAddressClient {
    /**
     * One client is shared by every lookup in the process.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void lookupVendor(String macAddress, RequestParams requestParams, AsyncHttpResponseHandler responseHandler) {
        client.get(buildLookupUrl(macAddress), requestParams, responseHandler);
    }

    /**
     * The MAC is appended as given, and the caller supplies any suffix such as ".json". The base
     * URL is the system property wifi.macLookupUrl, by default the public service's.
     */
    private static String buildLookupUrl(String macAddress) {
        return System.getProperty("wifi.macLookupUrl", "http://www.macvendorlookup.com/api/v2/") + macAddress;
    }
}

package com.dorvino.wifibooster.data;

/**
 * Reads security, channel and signal strength from scan values.
 */
public class Wifi_WifiUtils {

    /**
     * WPA2 also covers capabilities that only name RSN, so it is checked before WPA.
     */
    public static String securityOf(String capabilities) {
        if (capabilities == null) {
            return "Open";
        }
        if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        }
        if (capabilities.contains("WPA")) {
            return "WPA";
        }
        return capabilities.contains("WEP") ? "WEP" : "Open";
    }

    /**
     * For example, 2412 gives 1, 2484 gives 14 and 5180 gives 36. Any other frequency gives 0.
     */
    public static int channelOf(int frequencyMHz) {
        if (frequencyMHz == 2484) {
            return 14;
        }
        if (frequencyMHz >= 2412 && frequencyMHz <= 2472) {
            return (frequencyMHz - 2407) / 5;
        }
        if (frequencyMHz >= 5170 && frequencyMHz <= 5825) {
            return (frequencyMHz - 5000) / 5;
        }
        return 0;
    }

    /**
     * -100 dBm or weaker gives 0, -50 dBm or stronger gives 100. For example, -70 dBm gives 60.
     */
    public static int signalToPercent(int dBm) {
        return Wifi_AppUtils.clamp(2 * (dBm + 100), 0, 100);
    }
}

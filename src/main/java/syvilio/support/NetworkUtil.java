/*
 * Device helpers used by the logging setup: a connectivity check handed to a utility library, a
 * per-install identifier kept in shared preferences, and a coarse label for the active network.
 * getNetworkType maps the active connection to "wifi", to a mobile generation such as "3G", or to
 * a form of "unknown". It catches SecurityException and any other Exception and returns the label
 * it had reached, and it logs its answer on every call.
 */
package syvilio.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class NetworkUtil {
    public static final String TAG = "f";

    /**
     * Whether the device has a connected network.
     */
    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }

    public static String getOrCreateUuid(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the id is stored under the key "uuid" and lasts until
        // the app's data is cleared.
        SharedPreferences sharedPreferences = context.getSharedPreferences("TXMSEPAY", 0);
        String string = sharedPreferences.getString("uuid", null);
        // Null and empty both count as missing, so the first call generates and stores a random
        // UUID and later calls return that same value.
        if (TextUtils.isEmpty(string)) {
            String uuid = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(uuid)) {
                uuid = String.valueOf(System.currentTimeMillis() + (System.currentTimeMillis() * Math.random()));
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("uuid", uuid);
            // apply persists in the background, so the id is returned without waiting for the disk
            // write.
            edit.apply();
            return uuid;
        }
        return string;
    }

    public static String getNetworkType(Context context) {
        // Stays "unknown" when the connectivity service, the active network or the telephony
        // service is missing, or when an exception occurs before a label is set.
        String typeName = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return "unknown";
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "unknown";
            }
            // Network types other than Wi-Fi and mobile stay "unknown".
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                typeName = "wifi";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int networkType = telephonyManager.getNetworkType();
                    // The default for mobile is "2G": codes in the first list keep it, and the
                    // nested checks raise it to "3G" or "4G". A code in none of the lists becomes
                    // "unknown_" plus the number; a 5G NR connection, for example, yields
                    // "unknown_" followed by its code.
                    typeName = "2G";
                    if (networkType != TelephonyManager.NETWORK_TYPE_GPRS && networkType != TelephonyManager.NETWORK_TYPE_EDGE && networkType != TelephonyManager.NETWORK_TYPE_CDMA && networkType != TelephonyManager.NETWORK_TYPE_1xRTT && networkType != TelephonyManager.NETWORK_TYPE_IDEN && networkType != TelephonyManager.NETWORK_TYPE_GSM) {
                        if (networkType != TelephonyManager.NETWORK_TYPE_UMTS && networkType != TelephonyManager.NETWORK_TYPE_EVDO_0 && networkType != TelephonyManager.NETWORK_TYPE_EVDO_A && networkType != TelephonyManager.NETWORK_TYPE_HSDPA && networkType != TelephonyManager.NETWORK_TYPE_HSUPA && networkType != TelephonyManager.NETWORK_TYPE_HSPA && networkType != TelephonyManager.NETWORK_TYPE_EVDO_B && networkType != TelephonyManager.NETWORK_TYPE_EHRPD && networkType != TelephonyManager.NETWORK_TYPE_HSPAP && networkType != TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                            // LTE and IWLAN both count as "4G".
                            if (networkType != TelephonyManager.NETWORK_TYPE_LTE && networkType != TelephonyManager.NETWORK_TYPE_IWLAN) {
                                typeName = "unknown_" + telephonyManager.getNetworkType();
                            } else {
                                typeName = "4G";
                            }
                        } else {
                            typeName = "3G";
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            SyviLioLogger.logException(TAG, e, "getNetworkType SecurityException");
        } catch (Exception e) {
            SyviLioLogger.logException(TAG, e, "getNetworkType Exception");
        }
        SyviLioLogger.logDebug(TAG, "getNetworkType, networkType = " + typeName);
        return typeName;
    }
}

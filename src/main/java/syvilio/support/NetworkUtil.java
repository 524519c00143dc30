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

    /**
     * Creates one identifier per install and reuses it after that.
     */
    public static String getOrCreateUuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TXMSEPAY", 0);
        String string = sharedPreferences.getString("uuid", null);
        if (TextUtils.isEmpty(string)) {
            String uuid = UUID.randomUUID().toString();
            // Fallback value built from the clock if the random id is empty.
            if (TextUtils.isEmpty(uuid)) {
                uuid = String.valueOf(System.currentTimeMillis() + (System.currentTimeMillis() * Math.random()));
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("uuid", uuid);
            // Written asynchronously; the new value is returned at once without waiting for the
            // save.
            edit.apply();
            return uuid;
        }
        return string;
    }

    /**
     * Returns "wifi", "2G", "3G", "4G", "unknown" or "unknown_" plus the raw type code; never
     * null.
     */
    public static String getNetworkType(Context context) {
        String typeName = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return "unknown";
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return "unknown";
            }
            // Type 1 is Wi-Fi and 0 is mobile; other network types stay "unknown".
            if (activeNetworkInfo.getType() == 1) {
                typeName = "wifi";
            } else if (activeNetworkInfo.getType() == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                if (telephonyManager != null) {
                    int networkType = telephonyManager.getNetworkType();
                    // Each group of telephony codes maps to one generation; codes outside all
                    // groups fall to unknown.
                    typeName = "2G";
                    if (networkType != 1 && networkType != 2 && networkType != 4 && networkType != 7 && networkType != 11 && networkType != 16) {
                        if (networkType != 3 && networkType != 5 && networkType != 6 && networkType != 8 && networkType != 9 && networkType != 10 && networkType != 12 && networkType != 14 && networkType != 15 && networkType != 17) {
                            if (networkType != 13 && networkType != 18) {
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

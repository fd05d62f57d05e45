package com.evrovex;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class AppInfoUtils {

    /**
     * 应用签名指纹：first signing certificate of the package in the named digest ("SHA1", "MD5", ...),
     * upper-case hex pairs joined by ':' as keytool prints them; null when it can't be read.
     */
    public static String getSingInfo(Context context, String packageName, String type) {
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder des = new StringBuilder();
            for (byte b : MessageDigest.getInstance(type).digest(cert)) {
                if (des.length() > 0) {
                    des.append(':');
                }
                des.append(String.format("%02X", b & 0xFF));
            }
            return des.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

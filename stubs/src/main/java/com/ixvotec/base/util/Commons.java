/*
 * Replacement for the promotion SDK's utilities, which are not served: a stable device id from the
 * device's build fields.
 */
package com.ixvotec.base.util;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Commons {
    public static String getUniquePsuedoID(Context context) {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

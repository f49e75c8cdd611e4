/*
 * Replacement for the promotion SDK's cloud config reader, which is not served: reads the config
 * that CMPPromotionUtils.pullCloudConfigData kept, {"<func_type>": {"<section>": {"<key>": value}}}.
 */
package com.ixvotec.internalpush;

import org.json.JSONObject;

public class CloudHeplerProxy {
    /** The section as a JSON string, or null when the pulled config has none. */
    public static String getData(int func_type, String section) {
        JSONObject data = section(func_type, section);
        return data == null ? null : data.toString();
    }

    public static int getIntValue(int func_type, String section, String key, int def) {
        JSONObject data = section(func_type, section);
        return data == null ? def : data.optInt(key, def);
    }

    public static long getLongValue(int func_type, String section, String key, long def) {
        JSONObject data = section(func_type, section);
        return data == null ? def : data.optLong(key, def);
    }

    public static boolean getBooleanValue(int func_type, String section, String key, boolean def) {
        JSONObject data = section(func_type, section);
        return data == null ? def : data.optBoolean(key, def);
    }

    public static double getDoubleValue(int func_type, String section, String key, double def) {
        JSONObject data = section(func_type, section);
        return data == null ? def : data.optDouble(key, def);
    }

    public static String getStringValue(int func_type, String section, String key, String def) {
        JSONObject data = section(func_type, section);
        return data == null ? def : data.optString(key, def);
    }

    private static JSONObject section(int func_type, String section) {
        JSONObject config = CMPPromotionUtils.cloudConfig;
        if (config == null) {
            return null;
        }
        JSONObject funcType = config.optJSONObject(String.valueOf(func_type));
        return funcType == null ? null : funcType.optJSONObject(section);
    }
}

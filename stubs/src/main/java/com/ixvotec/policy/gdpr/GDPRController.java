/*
 * Replacement for the promotion SDK's GDPR consent, which is not served: the consent dialog, the
 * enforced-country check by the locale's country, and the two consent flags in SharedPreferences.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GDPRController {
    public interface IAgreeListener {
        void onGDPRAgreed(boolean isAgreed);
    }

    private static final String PREFS = "gdpr";
    private static final String POLICY_UPDATES = "agreed_policy_updates";
    private static final String AD_STAY_INFORMED = "agreed_ad_stay_informed";

    /** The EU, the other EEA countries and the UK. */
    private static final Set<String> ENFORCED_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    public static void showGDPRDialog(Activity activity, final IAgreeListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Do you agree to our privacy policy and the use of your data?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> listener.onGDPRAgreed(true))
                .setNegativeButton("Disagree", (dialog, which) -> listener.onGDPRAgreed(false))
                .show();
    }

    public static boolean checkIsGDPREnforcedCountry(Context context) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return ENFORCED_COUNTRIES.contains(country);
    }

    public static boolean checkIfGDPRAgreedPolicyUpdates(Context context) {
        return prefs(context).getBoolean(POLICY_UPDATES, false);
    }

    public static boolean checkIfGDPRAgreedAdStayInformed(Context context) {
        return prefs(context).getBoolean(AD_STAY_INFORMED, false);
    }

    public static void setGDPRAgreedPolicyUpdates(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(POLICY_UPDATES, agreed).apply();
    }

    public static void setGDPRAgreedAdStayInformed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(AD_STAY_INFORMED, agreed).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

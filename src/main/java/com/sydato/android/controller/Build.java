/*
 * Static helpers read build settings from resources: build type, feature flags, app name, commit
 * hash and a stored password hash. getBuild maps the build_type integer to a concrete Build
 * subclass, which the caller then drives through initializeBuild and launchApp. Package info is
 * looked up once and cached in a static field. isPasswordCorrect compares the SHA-256 hex of the
 * input with the stored hash resource.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.Guide;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public abstract class Build {

    /**
     * These are the values R.integer.build_type is compared against.
     */
    public static final int STANDALONE = 1;
    public static final int NORMAL = 0;
    public static final int ENTERPRISE = 2;
    public static PackageInfo packageInfo;
    private Context context;

    public static void initializeStandalone(Context context) {
        final String productIdentifier = context.getString(R.string.standalone_product_identifier);
        // A standalone build loads its single guide bundle by product identifier, from assets
        // unless it already exists.
        GuideBundleFactory.getExistingOrCreateFromAssets(productIdentifier, context);
    }

    public static String getStringModNotSupported(Context context) {
        return context.getString(R.string.MOD_NOT_SUPPORTED, getAppNameInSentence(context));
    }

    public static String getStringLinkUnsupported(Context context) {
        return context.getString(R.string.UNSUPPORTED_LINK, getAppNameInSentence(context));
    }

    public static String getStringUpdateNeeded(Context context) {
        return context.getString(R.string.NEED_UPDATE, getAppNameInSentence(context));
    }

    /**
     * True when the guide's minAppVersion-android is above this app's version (its versionName
     * read as major.minor).
     */
    public static boolean isUpdateNeeded(Context context, Guide guide) {
        String[] version = getPackageInfo(context).versionName.split("\\.");
        // Keeps only major and minor, e.g. "2.5.1" splits into ["2","5","1"] and gives 2.5, while
        // "3" gives 3.0.
        double appVersion = Double.parseDouble(version[0] + (version.length > 1 ? "." + version[1] : ""));
        return guide.getSummary().minAppVersion > appVersion;
    }

    public static String getAppNameInSentence(Context context) {
        String appName = getAppName(context);

        // Only this one literal name is used bare; any other app name is wrapped by
        // APP_NAME_PHRASE.
        if (!appName.equals("Guidebook")) {
            appName = context.getString(R.string.APP_NAME_PHRASE, appName);
        }

        return appName;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static boolean isStandalone(Context context) {
        return getBuildType(context) == STANDALONE;
    }

    public static boolean isEnterprise(Context context) {
        return getBuildType(context) == ENTERPRISE;
    }

    public static boolean isNormal(Context context) {
        return getBuildType(context) == NORMAL;
    }

    public static boolean isNativeGooglePlusLogin(Context context) {
        return context.getResources().getBoolean(R.bool.google_plus_native_login);
    }

    public static boolean isNativeGooglePlusURL(Context context) {
        return context.getResources().getBoolean(R.bool.google_plus_native_url);
    }

    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.google_maps);
    }

    public static boolean isLoginEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.use_login);
    }

    private static String getPassword(Context context) {
        return context.getString(R.string.hashed_password);
    }

    public static boolean hasAgreementSplash(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.agreement_url));
    }

    public static String getCommitHash(Context context) {
        return context.getString(R.string.commit_hash);
    }

    private static String byteArrayToHexString(byte[] bytes) {
        final Formatter f = new Formatter();
        for (byte b : bytes) {
            // Two lowercase hex digits per byte, e.g. 10 gives "0a" and -1 gives "ff", so a
            // 32-byte SHA-256 digest becomes 64 characters.
            f.format("%02x", b);
        }
        return f.toString();
    }

    private static String stringToSHA256HexString(String string) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(string.getBytes("UTF-8"));
        final byte[] digest = md.digest();

        return byteArrayToHexString(digest);
    }

    public static boolean isPasswordCorrect(Context context, String password) {
        boolean result = false;

        try {
            // TextUtils.equals is exact, so the stored resource must hold the lowercase hex form
            // that byteArrayToHexString produces.
            result = TextUtils.equals(getPassword(context), stringToSHA256HexString(password));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // hashing unavailable; treated as an incorrect password
        }

        return result;
    }

    public static boolean hasPassword(Context context) {
        // An empty hash resource means no password is configured.
        return !TextUtils.isEmpty(getPassword(context));
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo result = null;

        try {
            // After the first successful lookup the cached value is returned whatever context is
            // passed; if the lookup fails, the method returns null.
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }

            result = packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Build getBuild(Context context) {
        final int buildType = getBuildType(context);
        Build build;

        assert buildType >= 0 && buildType <= 2 : "Invalid build type: " + buildType;

        // A value outside 0..2 reaches the default branch and yields an InvalidBuild.
        switch (buildType) {
            case Build.NORMAL:
                build = new NormalBuild(context);
                break;
            case Build.STANDALONE:
                build = new StandaloneBuild(context);
                break;
            case Build.ENTERPRISE:
                build = new EnterpriseBuild(context);
                break;
            default:
                build = new InvalidBuild(context);
                break;
        }

        return build;
    }

    public static int getBuildType(Context context) {
        return context.getResources().getInteger(R.integer.build_type);
    }

    public static String getPlatformId(Context context) {
        String platformId = "";

        if (Build.isEnterprise(context)) {
            int categoryId = context.getResources().getInteger(R.integer.category_id);
            // e.g. an enterprise build with category 7 gives "multiguide_7"; a build type matching
            // none of the branches gives an empty string.
            platformId = "multiguide_" + categoryId;
        } else if (Build.isNormal(context)) {
            platformId = "guidebook";
        } else if (Build.isStandalone(context)) {
            platformId = "standalone_" + context.getString(R.string.standalone_product_identifier);
        }

        return platformId;
    }

    protected Build(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public abstract void initializeBuild();

    public abstract void launchApp();
}

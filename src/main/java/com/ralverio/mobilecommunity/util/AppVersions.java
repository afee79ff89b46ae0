/*
 * Version helpers. getAndroidVersion maps the SDK level to a three-part version and compares it
 * with the release string through compareVersions. compareVersions relies on normalizeVersion,
 * which turns each dot-separated number into four zero-padded digits, so equal-length strings
 * compare like numbers. The other methods read version data for this app or for any installed
 * package from PackageManager.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 * アプリバージョン関連処理を集約します。
 * Android SDKに対するアプリケーションのバージョン等
 * </pre>
 */
public class AppVersions {

    /**
     * アプリがインストールされているAndroidのバージョン文字列を取得します。<br>
     * 文字列はSDK_INTから決めた#.#.#形式で、Build.VERSION.RELEASEの方が大きい場合はそちらを返します。
     *
     * @return バージョン文字列
     */
    public static String getAndroidVersion() {
        String version;
        int sdkInt = Build.VERSION.SDK_INT;

        // Each known API level maps to a fixed version; for example, SDK 27 gives "8.1.0".
        switch (sdkInt) {
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
                version = "4.0.0";
                break;
            case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
                version = "4.0.3";
                break;
            case Build.VERSION_CODES.JELLY_BEAN:
                version = "4.1.0";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                version = "4.2.0";
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                version = "4.3.0";
                break;
            case Build.VERSION_CODES.KITKAT:
            // Both API levels are reported as the same version.
            case Build.VERSION_CODES.KITKAT_WATCH:
                version = "4.4.0";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                version = "5.0.0";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                version = "5.1.0";
                break;
            case Build.VERSION_CODES.M:
                version = "6.0.0";
                break;
            case Build.VERSION_CODES.N:
                version = "7.0.0";
                break;
            case Build.VERSION_CODES.N_MR1:
                version = "7.1.1";
                break;
            case Build.VERSION_CODES.O:
                version = "8.0.0";
                break;
            case Build.VERSION_CODES.O_MR1:
                version = "8.1.0";
                break;
            case Build.VERSION_CODES.P:
				version = "9.0.0";
				break;
            default:
                // Levels above P get a value so high that the release string can never replace it.
                // Unknown levels below that are treated as "4.0.0".
                if(sdkInt > Build.VERSION_CODES.P) {
                    version = "999.0.0";
                } else {
                    version = "4.0.0";
                }
                break;
        }

        String ver = Build.VERSION.RELEASE;
        if(ver != null) {
            // The release string wins only when it is higher. For example, on N_MR1 a release of
            // "7.1.2" normalizes to 000700010002 against 000700010001 for "7.1.1", so "7.1.2" is
            // returned. A release of "9" on P pads out to equal "9.0.0", which is kept.
            if (compareVersions(version, ver) < 0) {
                version = ver;
            }
        }
        return version;
    }

    /**
     * 引数で渡されたバージョンを比較します。<br>
     * <pre>
     * 各バージョン番号を4桁のゼロ詰めに変換し、長さを0で揃えた文字列同士を辞書順で比較します。
     * 各バージョン番号は4桁までを想定しています。
     * </pre>
     *
     * @param version1 バージョン文字列1
     * @param version2 バージョン文字列2
     * @return version1が大きければ正、小さければ負、等しければ0
     */
    public static int compareVersions(String version1, String version2) {
        String v1 = normalizeVersion(version1);
        String v2 = normalizeVersion(version2);
        int cmp;
        int diff;

        // 文字数が異なる場合は、小さい方に対して0を連結する。
        if ((diff = v1.length() - v2.length()) > 0) {
            // The format "%0Nd" applied to 0 produces exactly N zero characters.
            v2 += String.format("%0" + diff + "d", 0);
        } else if (diff < 0) {
            v1 += String.format("%0" + (diff * -1) + "d", 0);
        }

        // ASCII順（記号→数値→アルファベットの順）で比較されるようにする。
        cmp = v1.compareTo(v2);

        return cmp;
    }

    /**
     * 各バージョン番号を４桁のゼロ詰めに変換します
     *
     * @param strVersion バージョン文字列
     * @return バージョン文字列（４桁ごとのゼロ詰め）
     */
    public static String normalizeVersion(String strVersion) {
        if (strVersion == null) {
            strVersion = "";
        }

        // 先頭から数字と.が続く部分を抽出
        String ver = "";
        // Only the leading run of digits and dots is kept, so "8.1.0-beta" becomes "8.1.0", and a
        // string that starts with a letter becomes empty.
        Pattern checkReg = Pattern.compile("[0-9]|\\.");
        for (int i = 0; i < strVersion.length() && checkReg.matcher(strVersion.substring(i, i + 1)).matches(); i++) {
            ver += strVersion.substring(i, i + 1);
        }

        // .ごとに文字数が異なっていても比較できるように４桁の数値に変換。ただし非数値持ちの場合はエラーとなるので例外で対処する
        String[] splitVersion = Pattern.compile(".", Pattern.LITERAL).split(ver);
        StringBuilder sbVersion = new StringBuilder();
        for (String str : splitVersion) {
            try {
                sbVersion.append(String.format(Locale.ENGLISH, "%04d", Integer.parseInt(str)));
            } catch (NumberFormatException e) {
                sbVersion.append(String.format(Locale.ENGLISH, "%04d", 0));
            }
        }
        return sbVersion.toString();
    }

    /**
     * 本アプリのバージョンを取得します。
     * @param context アプリケーションコンテキスト。
     * @return バージョン文字列。
     */
    public static String getAppVersion(Context context) {
        // This fallback is returned when the package lookup fails or when the versionName does not
        // start with three dot-separated numbers.
        String appVersion = "19.12.0";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0 );
            // A null versionName becomes the text "null", which then fails the pattern and falls
            // back.
            appVersion = String.valueOf(packInfo.versionName);
            // versionNameの通常の書式を想定
            Pattern pattern = Pattern.compile("^[0-9]+\\.[0-9]+\\.[0-9]+");
            Matcher matcher = pattern.matcher(appVersion);
            // Only the leading x.y.z part is kept; for example, "1.2.3-debug" becomes "1.2.3".
            appVersion = matcher.find() ? matcher.group() : "19.12.0";
        } catch (Exception e) {
        }
        return appVersion;
    }

    /**
     * 指定されたパッケージ名のバージョン文字列を取得する
     *
     * 指定されたパッケージ名に該当するものが存在しない場合、空の文字列を返す
     *
     * @param context コンテキスト
     * @param packageName パッケージ名
     * @return バージョン文字列
     */
    public static String getVersionName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";

        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // An unknown package leaves the empty string.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Unknown package! : " + packageName);
        }

        return versionName;
    }


    /**
     * 指定されたパッケージ名のバージョン番号を取得する
     * @param context コンテキスト
     * @param packageName パッケージ名
     * @return パッケージのバージョン番号
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // -1 marks an unknown package.
        int versionCode = -1;

        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Unknown package! : " + packageName);
        }

        return versionCode;
    }
}

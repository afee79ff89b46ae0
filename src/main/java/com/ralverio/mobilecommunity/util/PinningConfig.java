/*
 * Builds an OkHttp CertificatePinner. Below API 24 it pins every host listed in a bundled JSON
 * asset to every public key pin of the first TrustKit policy; from API 24 up the pinner is empty.
 * readAssetFile loads the asset text, readPinningList pulls the host array from it, and
 * buildSecondaryPinningDomain pairs hosts with pins.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

import okhttp3.CertificatePinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinningConfig {

    public static CertificatePinner buildPinnedClient(Context context) {

        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        // From API 24 the builder stays empty, so the pinner it builds has no entries.
        if (Build.VERSION.SDK_INT < 24) {
            buildSecondaryPinningDomain(builder, context);
        }
        return builder.build();
    }

    /**
     * SecondaryPinningDomain.json に記載されたドメインをピン留めする
     */
    private static void buildSecondaryPinningDomain(CertificatePinner.Builder clientBuilder, Context context) {

        final String DOMEIN_PINNING_INFO = "SecondaryPinningDomain.json";
        final String JSON_KEY = "secondaryPinningDomain";

        // 最初のポリシーの公開鍵ピンを使用する
        Set<com.datatheorem.android.trustkit.config.PublicKeyPin> pins = ((com.datatheorem.android.trustkit.config.DomainPinningPolicy) com.datatheorem.android.trustkit.TrustKit.getInstance().getConfiguration().getAllPolicies().iterator().next()).getPublicKeyPins();

        // Any JSON error leaves this list empty, or holding only the hosts read before the error,
        // and only those hosts are pinned.
        ArrayList<String> pinningList = readPinningList(DOMEIN_PINNING_INFO, JSON_KEY, context);

        // TrustKit must be initialized with at least one policy before this runs. Every pin is
        // paired with every host, so 2 pins and 3 hosts give 6 entries.
        for (com.datatheorem.android.trustkit.config.PublicKeyPin pin : pins) {
            for (String host : pinningList) {
                // OkHttp takes pins as "sha256/" followed by the base64 hash, which this builds
                // from pin.toString().
                clientBuilder.add(host, "sha256/" + pin.toString());
            }
        }

    }

    private static ArrayList<String> readPinningList(String fileName, String jsonKey, Context context) {
        ArrayList<String> pinningList = new ArrayList<>();

        try {
            JSONObject secondaryPinning = new JSONObject(readAssetFile(fileName, context));

            JSONArray domainArray = secondaryPinning.getJSONArray(jsonKey);

            for (int i = 0; i < domainArray.length(); i++) {
                pinningList.add(domainArray.getString(i));
            }
        } catch (JSONException e) {
            Logger.debug("Pinning", "Error: Failed to parse json." + jsonKey);
            Logger.warn(e);
        }

        return pinningList;

    }

    private static String readAssetFile(String fileName, Context context) {

        InputStream inputStream = null;
        String jsonData = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);

            // The buffer is sized from available() and filled by one read. If that read returns 0
            // or less, or opening fails, null is returned.
            byte[] buffer = new byte[inputStream.available()];
            if (inputStream.read(buffer) > 0) {
                jsonData = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            Logger.debug("Pinning", "Error: Failed to load json file. " + fileName);
            Logger.error(e);
        } finally {
            closeQuietly(inputStream);
        }
        return jsonData;
    }

    /**
     * closeable を閉じる。null の場合は何もしない。例外はログに出力する。
     */
    private static void closeQuietly(Closeable closeable) {
        // A failed close is logged and not thrown, so it never hides the result of the read.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error(e);
            }
        }
    }
}

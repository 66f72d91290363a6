/*
 * Answers whether the device currently has a usable network, using the ConnectivityManager from
 * the application context. On Android M and later both public checks inspect the active network's
 * capabilities. On older releases they fall back to the private NetworkInfo check. isConnected is
 * the more lenient check: it also accepts Wi-Fi or cellular transports that lack the internet
 * capability, and it guards against a missing context or manager.
 */
package cn.edu.pellazo.aicfe.liveandroid.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

public class NetWorkUtils {

    /**
     * Check for releases before M. It returns true only when an active NetworkInfo exists and
     * reports both isConnected and the CONNECTED state; a missing manager gives false.
     */
    @SuppressLint("MissingPermission")
    private static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When no capabilities come back for the active network, control skips the if and
            // reaches the final return false.
            NetworkCapabilities actNw =
                    cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (actNw != null) {
                LogUtil.e(
                        "Avalible NetworkCapalbilities:" + actNw.toString());
                // Only the internet capability counts here, so a Wi-Fi link without it reports
                // false.
                return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        } else {
            return isNetworkAvailable();
        }
        return false;
    }

    /**
     * 检测当前是否处于数据连接状态。
     *
     * @return true：处于数据连接状态；false：不处于数据连接状态（没有数据网络）
     */
    @SuppressLint("MissingPermission")
    public static boolean isConnected() {
        // Returns false for calls made before the application context is available.
        if (MyApplication.getContext() == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetwork needs API 23, so older releases take the NetworkInfo path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return isNetworkAvailable();
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return false;
        }
        // Any one of the three conditions is enough. For example, a Wi-Fi network lacking
        // NET_CAPABILITY_INTERNET still returns true here, unlike in isNetAvailable.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}

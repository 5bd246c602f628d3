package com.bravonor.airitireader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utilities {

    /**
     * A device whose smallest screen width is 600dp or more counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True when the active network is connected (or connecting).
     */
    public static boolean haveInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * The first IPv4 address of an interface that is not the loopback one, e.g. "192.168.1.23";
     * "" when the device has none.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                 interfaces != null && interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                     addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when a network is connected; otherwise tells the user so in a dialog and returns false.
     */
    public boolean checkInternet(Context context) {
        if (haveInternet(context)) {
            return true;
        }
        openAlertDialog(context, "", "連線逾時，請檢查網路狀態");
        return false;
    }

    /**
     * A plain message dialog with one confirm button.
     */
    public void openAlertDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("確定", null)
                .show();
    }

    /**
     * A message dialog whose confirm button closes the activity that shows it.
     */
    public void openAlertDialogFinish(final Activity activity, String title, String msg) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("確定", (dialog, which) -> activity.finish())
                .setCancelable(false)
                .show();
    }
}

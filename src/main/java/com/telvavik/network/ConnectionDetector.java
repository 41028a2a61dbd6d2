package com.telvavik.network;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, and tells the user when it has none.
 */
public class ConnectionDetector {

	public static boolean networkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so null counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void displayNoNetworkDialog(Context context) {
		// OK has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle("No network")
				.setMessage("There is no network connection. Please connect and try again.")
				.setPositiveButton("OK", null)
				.show();
	}
}

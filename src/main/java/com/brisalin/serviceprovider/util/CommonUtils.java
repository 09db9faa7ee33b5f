/*
 * Static Android helpers for logging, device id, alert dialogs, connectivity checks, Play Store
 * navigation, snackbars and logout. The two showDialog overloads share one builder path, and
 * showNoInternetDialog reuses it with a single button. logout chains a Facebook-independent
 * cleanup: it cancels every notification, clears preferences through PreferenceUtil, then restarts
 * at LoginActivity. showCreditError builds its own dialog so it can make an HTML link in the
 * message clickable.
 */
package com.brisalin.serviceprovider.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.brisalin.serviceprovider.R;
import com.brisalin.serviceprovider.activity.LoginActivity;

public class CommonUtils {

	public static void log(final String tag, final String message) {
		Log.d(tag, message);
	}

	/**
	 * Returns the Settings.Secure.ANDROID_ID string for this device.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void showDialog(Context context, String title, String message,
	                              String positiveButton, String negativeButton) {
		// A null listener makes both buttons simply dismiss the dialog.
		showDialog(context, title, message, positiveButton, negativeButton, null);
	}

	public static void showDialog(Context context, String title, String message,
	                              String positiveButton, String negativeButton, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(R.mipmap.ic_launcher)
				.setCancelable(false)
				.setPositiveButton(positiveButton, (dialog, which) -> {
					// Both buttons call the same listener; it tells them apart by which, for
					// example DialogInterface.BUTTON_POSITIVE versus BUTTON_NEGATIVE.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				});

		// A null negative label gives a dialog with only the positive button.
		if (negativeButton != null) {
			alertDialog.setNegativeButton(negativeButton, (dialog, which) -> {
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			});
		}
		alertDialog.show();
	}

	public static int getVersionCode() {
		return 12;
	}

	public static String getVersionName() {
		return "1.0.12";
	}

	public static void gotoPlayStore(Context context) {
		// Opens the Play Store listing for this app's own package name; if no activity handles the
		// view intent, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(
				Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}

	public static void showSnackBar(AppCompatActivity appCompatActivity, String message) {
		// The snackbar is anchored to the window's root decor view.
		if (appCompatActivity.getWindow().getDecorView().getRootView() != null) {
			Snackbar.make(appCompatActivity.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG).show();
		}
	}

	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Stays null when the connectivity service is unavailable, so the method then returns
		// false.
		NetworkInfo networkInfo = null;
		if (connectivityManager != null) {
			networkInfo = connectivityManager.getActiveNetworkInfo();
		}
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showNoInternetDialog(Context context) {
		String message = context.getString(R.string.err_no_internet);
		// Passing null for the negative label yields a single Ok button with no listener.
		showDialog(context, "No Connection!", message, "Ok", null);
	}

	public static void logoutFB() {
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Logs out of Facebook only when a current token exists and has not expired.
		if (accessToken != null && !accessToken.isExpired()) {
			LoginManager.getInstance().logOut();
		}
	}

	public static void logout(AppCompatActivity appCompatActivity) {
		if (appCompatActivity == null) {
			return;
		}
		// Notifications and preferences are cleared before LoginActivity starts.
		CommonUtils.clearAllNotifications(appCompatActivity);
		PreferenceUtil.clearPref(appCompatActivity);
		// NEW_TASK with CLEAR_TASK discards the whole back stack, so Back cannot return to a
		// logged-in screen.
		appCompatActivity.startActivity(new Intent(appCompatActivity, LoginActivity.class).
				setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		appCompatActivity.finish();
	}

	public static void showCreditError(AppCompatActivity activity, String message) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIcon(R.mipmap.ic_launcher)
				.setTitle("No Credit")
				.setMessage(Html.fromHtml(message + ", <a href=\"https://www.provider-portal.example/shop/\">Click here</a> to get more credits."))
				.setPositiveButton("Ok", null)
				.create();
		// The dialog must be shown before its message TextView can be found; LinkMovementMethod
		// then makes the link clickable.
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static void clearAllNotifications(AppCompatActivity appCompatActivity) {
		NotificationManager notificationManager = (NotificationManager)
				appCompatActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling is skipped if the notification service is unavailable.
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}

package com.brisalin.serviceprovider.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class PermissionUtils {

	/**
	 * Runtime permissions start above LOLLIPOP_MR1 (API 22). Below that, permissions are granted
	 * at install, so hasPermission returns true and requests are skipped.
	 */
	public static boolean useRunTimePermissions() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean hasPermission(AppCompatActivity activity, String permission) {
		if (useRunTimePermissions()) {
			return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing before API 23; the result arrives in the activity's permission callback.
	 */
	public static void requestPermissions(AppCompatActivity activity, String[] permissions, int code) {
		if (useRunTimePermissions()) {
			activity.requestPermissions(permissions, code);
		}
	}

	public static void requestPermissions(Fragment fragment, String[] permissions, int code) {
		if (useRunTimePermissions()) {
			fragment.requestPermissions(permissions, code);
		}
	}

	/**
	 * Checks if we should show a rational as to why
	 * we need a particular permission
	 *
	 * @param activity   context
	 * @param permission type of permission
	 * @return true if we should show a rational
	 */
	public static boolean shouldShowRational(AppCompatActivity activity, @NonNull String permission) {
		if (useRunTimePermissions()) {
			return activity.shouldShowRequestPermissionRationale(permission);
		} else {
			return false;
		}
	}

	/**
	 * Checks if we should ask for a particular permission
	 * based on various conditions
	 *
	 * @param activity   context
	 * @param permission type of permission
	 * @return true if we should ask for a particular permission
	 */
	public static boolean shouldAskForPermission(AppCompatActivity activity,
	                                             @NonNull String permission) {
		// True only when the permission is not granted and either it was never asked for or a
		// rationale is due. After a permanent denial this returns false, leaving goToAppSettings
		// as the way to grant it.
		return useRunTimePermissions()
				&& !hasPermission(activity, permission)
				&& (!hasAskedForPermission(activity, permission)
				|| shouldShowRational(activity, permission));
	}

	/**
	 * Opens the app settings page
	 *
	 * @param activity context
	 */
	public static void goToAppSettings(AppCompatActivity activity) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Starts the settings screen in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Check if we have asked for a particular permission already
	 *
	 * @param activity   context
	 * @param permission type of permission
	 * @return true if we have asked for a particular permission
	 */
	public static boolean hasAskedForPermission(AppCompatActivity activity, @NonNull String permission) {
		// The flag is stored in the default shared preferences under the permission string itself.
		// It is false until markedPermissionAsAsked runs.
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(permission, false);
	}

	/**
	 * Mark a particular permission as asked
	 *
	 * @param activity   context
	 * @param permission type of permission
	 */
	public static void markedPermissionAsAsked(AppCompatActivity activity, @NonNull String permission) {
		PreferenceManager.getDefaultSharedPreferences(activity)
				.edit()
				.putBoolean(permission, true)
				.apply();
	}
}

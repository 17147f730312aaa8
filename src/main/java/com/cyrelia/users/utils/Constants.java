/*
 * Shared helpers for screens: a connectivity check, short toasts, one app-wide progress loader
 * held in a static field, text checks and keyboard control.
 */
package com.cyrelia.users.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class Constants {

    /**
     * Static, so showLoader and hideLoader called from any screen act on the same dialog.
     */
    private static ProgressDialog loader;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showInternetMessage(Context context) {
        ShowMessage(context, "Please check your internet connection");
    }

    /**
     * One loader at a time: a new one replaces any loader still showing.
     */
    public static void showLoader(Context context) {
        hideLoader();
        loader = new ProgressDialog(context);
        loader.setMessage("Please wait...");
        // Not cancelable, so only hideLoader removes it; the request callbacks call it on both
        // reply and failure.
        loader.setCancelable(false);
        loader.show();
    }

    public static void hideLoader() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call starts fresh.
        loader = null;
    }

    public static void ShowMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isContainAnyAlphabet(String text) {
        // matches needs the whole string, hence .* on both sides: "12a" gives true and "123"
        // false, and only ASCII letters count.
        return text.matches(".*[a-zA-Z].*");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, the window's decor view still supplies a token to close the
        // keyboard.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

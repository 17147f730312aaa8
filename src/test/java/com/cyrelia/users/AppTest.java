/*
 * Base for the Robolectric tests. Before each test it starts the servers with StubServers.start,
 * sets AppServer.paid to false and clears forced failures, so payment state and failures from one
 * test are not seen by the next. Server answers arrive on other threads, so helpers run the main
 * looper until a condition holds, and waitUntil is the one bounded waiting loop. Account helpers
 * create users through the app's own ApiInterface against those servers. UI helpers tap views,
 * type, pick dates, times and address suggestions, and answer dialogs, and the tapping ones idle
 * the main looper before returning.
 */
package com.cyrelia.users;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.cyrelia.users.api.APIClient;
import com.cyrelia.users.api.ApiInterface;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.utils.Pref;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;
import stubserver.StubServers;

/** Starts the stand-in servers, unpaid and failing nowhere, and helps tests wait for their answers. */
public abstract class AppTest {

    /**
     * Counter behind uniquePhone. It is seeded from System.nanoTime so separate runs start at
     * different points, and incrementAndGet gives each call a new value.
     */
    private static final AtomicInteger USERS = new AtomicInteger((int) (System.nanoTime() % 100000));

    @Before
    public void startStubServers() throws IOException {
        // These are reset for every test: payByCard later turns paid on, and failures maps request
        // paths to the error status they answer with.
        StubServers.start();
        AppServer.paid = false;
        StubServers.failures.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; the servers answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Fails with "timed out" after ten seconds. Each pass idles the main looper so posted
        // callbacks run, then sleeps 10 ms to let server threads answer. A last idle after the
        // condition holds runs work posted in the meantime before the caller asserts.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that `from` started, made and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // then takes it, so a later check on the same activity sees only newer starts. A start of
        // another class is an AssertionError that names it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return open(type, intent);
    }

    /** Made, shown and focused, as a screen the user looks at. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible, and the window focus change is also
        // delivered, for screens that act when they gain focus.
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Ten digits: "55501" followed by the counter modulo 100000, padded to five. Counter 42 gives
     * "5550100042", and numbers repeat only after 100000 calls.
     */
    protected static String uniquePhone() {
        return String.format("55501%05d", USERS.incrementAndGet() % 100000);
    }

    /** A phone number registered on the server (password "secret1") with the code texted to it, and an optional referral code. */
    protected static String registeredPhone(String referralCode) throws IOException {
        String phone = uniquePhone();
        // Sends a code first so the server holds one, then reads it back with lastOtp for the
        // registration form. The email is built from the phone, so two numbers never share an
        // email. The register response is not checked.
        ApiInterface api = APIClient.getClient().create(ApiInterface.class);
        api.sendOTP(phone).execute();
        Map<String, String> form = new HashMap<>();
        form.put("firstname", "Dana");
        form.put("lastname", "Reed");
        form.put("dre", "01234567");
        form.put("email", "dana" + phone + "@example.com");
        form.put("phone", phone);
        form.put("password", "secret1");
        form.put("otp", StubServers.app.lastOtp(phone));
        if (referralCode != null) {
            form.put("refferal_code", referralCode);
        }
        api.register(form).execute();
        return phone;
    }

    /** A newly registered user, logged in on the device. */
    protected static LoginRes.UserDetail loggedInUser(String referralCode) throws IOException {
        // Logs the new account in through the API, with the phone in the email field. It writes
        // the user and the login flag to Pref, so screens open as signed in without passing
        // through LoginActivity.
        Map<String, String> login = new HashMap<>();
        login.put("email", registeredPhone(referralCode));
        login.put("password", "secret1");
        LoginRes.UserDetail user = APIClient.getClient().create(ApiInterface.class).login(login).execute().body().getUser_detail();
        Pref.setUserDetail(context(), user);
        Pref.setLogin(context(), true);
        return user;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the app's latest message dialog, once one shows (the loader is not one). */
    protected static String latestDialogMessage() {
        // The check for the androidx AlertDialog skips a showing loader dialog. After waiting
        // until that dialog shows, the method reads the platform message view.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types into an address field and picks the first suggestion from its list. */
    protected static void pickAddress(Activity activity, int id, String query) {
        // Focusing the field and setting its text starts its filtering. The method waits for the
        // adapter to fill before showing the drop-down, then clicks the first row once it is laid
        // out.
        AutoCompleteTextView field = activity.findViewById(id);
        field.requestFocus();
        field.setText(query);
        waitUntil(() -> field.getAdapter().getCount() > 0);
        // The list Robolectric filtered is shown as the user sees it.
        field.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitUntil(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the picker from the view, sets the date and confirms. month is zero-based as in
     * DatePicker, so month 0 with day 15 is January 15.
     */
    protected static void pickDate(Activity activity, int id, int year, int month, int day) {
        click(activity, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The hour is in 24-hour form as TimePickerDialog takes it, so 13 is 1 PM.
     */
    protected static void pickTime(Activity activity, int id, int hour, int minute) {
        click(activity, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for a while, for answers nothing on the screen waits for. */
    protected static void settle() {
        // Idles for half a second with no condition, for work whose result no view shows yet, such
        // as the details of a picked address.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void clickDialogButton(int which) {
        // The message dialogs are androidx AlertDialogs, but the date and time pickers extend the
        // platform android.app.AlertDialog, so the button is looked up on whichever class the
        // latest dialog has.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the tap runs whatever the click handler posted before the caller checks.
     */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text watchers run inside setText, but nothing posted to the looper runs until the next idle,
     * because this method does not idle.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}

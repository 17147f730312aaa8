/*
 * Drives the login, sign-up, password reset, drawer, profile, referral and help screens in
 * Robolectric against the servers StubServers starts, and checks the toasts, dialogs, stored
 * preferences and next screen that each action leads to. Accounts come from AppTest:
 * registeredPhone creates one through the API with password "secret1", and loggedInUser also
 * writes it into Pref so a screen opens as signed in. Texted codes are read back with
 * StubServers.app.lastOtp. A wrong code is made by picking whichever of "000000" and "111111"
 * differs from the real one. Server answers are awaited with waitUntil, while refusals asserted
 * right after a click need no wait.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.cyrelia.users.pojo.LoginRes;
import com.cyrelia.users.ui.HelpActivity;
import com.cyrelia.users.ui.HomeActivity;
import com.cyrelia.users.ui.LoginActivity;
import com.cyrelia.users.ui.OrderHistoryActivity;
import com.cyrelia.users.ui.ProfileActivity;
import com.cyrelia.users.ui.ReferralActivity;
import com.cyrelia.users.ui.ResetPwdActivity;
import com.cyrelia.users.ui.SignUpActivity;
import com.cyrelia.users.ui.WeeklySummaryActivity;
import com.cyrelia.users.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServers;

/** The account screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Waits until the latest dialog holds the code field, because the dialog may not show until
     * the request for a code has been answered, then returns that PinView so the test can type a
     * code into it.
     */
    private static PinView otpField() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pvOtp) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.pvOtp);
    }

    /**
     * Builds a fresh LoginActivity on each call, fills both fields and taps Login. The click idles
     * the main looper but does not wait for the server, so callers then wait on a toast or use
     * next.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtEmail, user);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnLogin);
        return login;
    }

    @Test
    public void logInWithPhoneStoresTheUserAndOpensHome() throws Exception {
        // The registered account's phone goes into the email field. next fails unless the login
        // starts HomeActivity within the ten-second wait.
        String phone = registeredPhone(null);
        next(login(phone, "secret1"), HomeActivity.class);
        // Signing in must leave the login flag set and the stored user's phone equal to the one
        // typed.
        assertTrue(Pref.getLogin(context()));
        assertEquals(phone, Pref.getUserDetail(context()).getPhone());
    }

    @Test
    public void logInRefusals() throws Exception {
        String phone = registeredPhone(null);
        // A registered phone with the wrong password is refused by the server, so the toast is
        // awaited, and after it no screen may have been started.
        LoginActivity wrong = login(phone, "nope");
        waitUntil(() -> "Invalid email/phone or password".equals(latestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // Each of these refusals is asserted straight after the click with no wait: an empty
        // field, "12345" as a too-short phone, "dana@" as a malformed email, then an empty
        // password. Each call builds its own LoginActivity, and latestToast returns only the
        // newest toast.
        login("", "secret1");
        assertEquals(context().getString(R.string.val_enter_mobile_no_email), latestToast());
        login("12345", "secret1");
        assertEquals(context().getString(R.string.val_enter_valid_mobile_number), latestToast());
        login("dana@", "secret1");
        assertEquals(context().getString(R.string.val_enter_valid_email), latestToast());
        login(phone, "");
        assertEquals(context().getString(R.string.val_enter_password), latestToast());
    }

    /**
     * Builds a SignUpActivity with every field filled and matching passwords, without ticking the
     * terms row or submitting. The email is built from the phone, so each phone from uniquePhone
     * also gives a different email.
     */
    private SignUpActivity fillSignUp(String phone) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edtFirstName, "Sam");
        type(signUp, R.id.edtLastName, "Lee");
        type(signUp, R.id.edtDRENumber, "02345678");
        type(signUp, R.id.edtEmail, "sam" + phone + "@example.com");
        type(signUp, R.id.edtPhoneNo, phone);
        type(signUp, R.id.edtPassword, "pass12");
        type(signUp, R.id.edtConfirmPassword, "pass12");
        return signUp;
    }

    @Test
    public void signUpWithTheTextedCodeRegisters() throws Exception {
        String phone = uniquePhone();
        SignUpActivity signUp = fillSignUp(phone);
        // A submit before the terms row is tapped must be refused with the agree-to-terms toast.
        // Tapping llTNC lets the second submit ask for a code.
        click(signUp, R.id.btnSubmit);
        assertEquals(context().getString(R.string.val_agree_to_tnc), latestToast());
        click(signUp, R.id.llTNC);
        click(signUp, R.id.btnSubmit);

        PinView pin = otpField();
        // Reads the code the server texted to this phone, then first types a code that is sure to
        // differ: "111111" when the real one is "000000", otherwise "000000".
        String otp = StubServers.app.lastOtp(phone);
        pin.setText(otp.equals("000000") ? "111111" : "000000");
        waitUntil(() -> "Please enter valid otp".equals(latestToast()));
        // Typing the real code into the same field needs no button press, and the success dialog
        // follows.
        pin.setText(otp);
        assertEquals("Registered successfully,\nYou need to login to continue", latestDialogMessage());
        // Confirming the dialog finishes the sign-up screen, and the new password must then log
        // in.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(signUp.isFinishing());
        next(login(phone, "pass12"), HomeActivity.class);
    }

    @Test
    public void signUpRefusesATakenPhone() throws Exception {
        // This phone is already registered. Sign-up still sends a code and takes it, but the
        // server then refuses the registration with its duplicate message.
        String phone = registeredPhone(null);
        SignUpActivity signUp = fillSignUp(phone);
        click(signUp, R.id.llTNC);
        click(signUp, R.id.btnSubmit);
        otpField().setText(StubServers.app.lastOtp(phone));
        waitUntil(() -> "Email or phone number is already registered".equals(latestToast()));
    }

    /**
     * Opens the reset screen, asks for a code for the phone and types either the real code or one
     * sure to differ. The new-password field is visible in both cases, so a wrong code is only
     * refused once the new password is submitted.
     */
    private static ResetPwdActivity resetWithCode(String phone, boolean rightCode) {
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.edtPhoneNo, phone);
        click(reset, R.id.btnSubmit);
        PinView pin = otpField();
        String otp = StubServers.app.lastOtp(phone);
        pin.setText(rightCode ? otp : otp.equals("000000") ? "111111" : "000000");
        assertEquals(View.VISIBLE, reset.findViewById(R.id.edtPassword).getVisibility());
        return reset;
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        String phone = registeredPhone(null);
        // With the wrong code, the submit closes the screen and leaves the server's "Please enter
        // valid otp" toast. Waiting on isFinishing also waits for that answer.
        ResetPwdActivity wrong = resetWithCode(phone, false);
        type(wrong, R.id.edtPassword, "newpass");
        type(wrong, R.id.edtConfirmPassword, "newpass");
        click(wrong, R.id.btnSubmit);
        waitUntil(wrong::isFinishing);
        assertEquals("Please enter valid otp", latestToast());

        ResetPwdActivity reset = resetWithCode(phone, true);
        type(reset, R.id.edtPassword, "newpass");
        // Mismatched passwords are refused with val_pwd_mismatch, with no wait. The screen stays
        // open, so the corrected entry can be submitted.
        type(reset, R.id.edtConfirmPassword, "other");
        click(reset, R.id.btnSubmit);
        assertEquals(context().getString(R.string.val_pwd_mismatch), latestToast());
        type(reset, R.id.edtConfirmPassword, "newpass");
        click(reset, R.id.btnSubmit);
        waitUntil(reset::isFinishing);
        assertEquals("Password changed successfully", latestToast());
        // The changed password must work for a real login.
        next(login(phone, "newpass"), HomeActivity.class);

        // uniquePhone always starts with 55501, so 5559990000 is never registered, and the server
        // must say so.
        ResetPwdActivity unknown = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(unknown, R.id.edtPhoneNo, "5559990000");
        click(unknown, R.id.btnSubmit);
        waitUntil(() -> "No account is registered with this phone number".equals(latestToast()));
    }

    /**
     * Opens a new HelpActivity, opens its drawer with imgMenu and taps the row at the given
     * adapter position. Positions 0 to 4 start the screens listed in the test, and position 5 is
     * the logout row.
     */
    private static HelpActivity clickDrawerRow(int position) {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help, R.id.imgMenu);
        RecyclerView rows = help.findViewById(R.id.recyclerView);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return help;
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLogOut() throws Exception {
        loggedInUser(null);
        // Drawer row order: the row at each index must start the class at the same index here.
        Class<?>[] screens = {ProfileActivity.class, HomeActivity.class, OrderHistoryActivity.class, ReferralActivity.class, HelpActivity.class};
        for (int i = 0; i < screens.length; i++) {
            HelpActivity help = clickDrawerRow(i);
            assertEquals(screens[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        }

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The earn-as-driver link must open the driver app's store page through a market: URI.
        click(help, R.id.textViewEarnAsDriver);
        Intent store = shadowOf(help).getNextStartedActivity();
        assertEquals("market://details?id=com.cyrelia.driver", store.getDataString());

        // With /device_token_user.php answering 500, tapping logout shows the server error as a
        // toast. failures is cleared before the second tap so that the confirm dialog can be
        // checked.
        StubServers.failures.put("/device_token_user.php", 500);
        clickDrawerRow(5);
        waitUntil(() -> "Internal Server Error".equals(latestToast()));
        StubServers.failures.clear();
        help = clickDrawerRow(5);
        assertEquals("Are you sure you want to Logout?", latestDialogMessage());
        // Confirming logout must clear both the login flag and the stored user, and send the user
        // to LoginActivity.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Pref.getLogin(context()));
        assertNull(Pref.getUserDetail(context()));
        assertEquals(LoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileEditsAreSavedAndANewPhoneNeedsItsCode() throws Exception {
        LoginRes.UserDetail user = loggedInUser(null);
        // The profile form opens filled from the stored user, checked here through the email.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(user.getEmail(), ((TextView) profile.findViewById(R.id.edtEmail)).getText().toString());
        // A new password with no confirmation counts as a mismatch. Clearing it again lets a
        // name-only change save, and the saved name must reach Pref.
        type(profile, R.id.edtPassword, "newpass");
        click(profile, R.id.btnSubmit);
        assertEquals(context().getString(R.string.val_pwd_mismatch), latestToast());
        type(profile, R.id.edtPassword, "");
        type(profile, R.id.edtFirstName, "Alex");
        click(profile, R.id.btnSubmit);
        assertEquals("Profile updated successfully", latestDialogMessage());
        assertEquals("Alex", Pref.getUserDetail(context()).getFirstname());

        // Changing the phone needs a code sent to the new number, and the code field shows no
        // hint. A wrong code keeps the old phone in Pref and the right one stores the new phone.
        // The unchanged password "secret1" then logs in with it.
        String newPhone = uniquePhone();
        type(profile, R.id.edtPhoneNo, newPhone);
        click(profile, R.id.btnSubmit);
        PinView pin = otpField();
        assertNull(pin.getHint());
        String otp = StubServers.app.lastOtp(newPhone);
        pin.setText(otp.equals("000000") ? "111111" : "000000");
        waitUntil(() -> "Please enter valid otp".equals(latestToast()));
        assertEquals(user.getPhone(), Pref.getUserDetail(context()).getPhone());
        pin.setText(otp);
        waitUntil(() -> newPhone.equals(Pref.getUserDetail(context()).getPhone()));
        next(login(newPhone, "secret1"), HomeActivity.class);
    }

    @Test
    public void referralsShowTheCodeTheWalletAndShareIt() throws Exception {
        // Registers a referrer, then a second user with the referrer's code. The second
        // loggedInUser overwrites Pref, so the screen belongs to the referred user. It must show
        // its own code, a wallet awaited at $10.00 from the server, and a share chooser whose
        // wrapped intent's text contains the code.
        LoginRes.UserDetail referrer = loggedInUser(null);
        loggedInUser(referrer.getRefferalCode());
        ReferralActivity referrals = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        String code = Pref.getUserDetail(context()).getRefferalCode();
        assertEquals(code, ((TextView) referrals.findViewById(R.id.textViewCode)).getText().toString());
        waitUntil(() -> ((TextView) referrals.findViewById(R.id.txtWalletAmount)).getText().toString().equals("$10.00"));
        click(referrals, R.id.imgShare);
        Intent chooser = shadowOf(referrals).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void helpAndWeeklySummaryOpenInTheDrawerFrame() throws Exception {
        // Both screens put their name in txtTitle. The weekly summary's content sits inside
        // container, where the withdraw button must be found.
        loggedInUser(null);
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.txtTitle)).getText().toString());
        Activity weekly = Robolectric.buildActivity(WeeklySummaryActivity.class).setup().get();
        assertEquals("Weekly Summary", ((TextView) weekly.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(weekly.findViewById(R.id.container).findViewById(R.id.btnWithdrawt) != null);
    }
}

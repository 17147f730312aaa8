/*
 * Checks where the splash leads. firstScreen builds the splash, advances the main looper two
 * seconds and returns the class name of the activity it started. With no login the test expects
 * LoginActivity; after loggedInUser it expects HomeActivity.
 */
package com.cyrelia.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrelia.users.ui.HomeActivity;
import com.cyrelia.users.ui.LoginActivity;
import com.cyrelia.users.ui.SplaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher leads to the login screen, or home once logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    private String firstScreen() {
        SplaceActivity splash = Robolectric.buildActivity(SplaceActivity.class).setup().get();
        // The same two-second advance as in StartApp. A start posted later than that would make
        // getNextStartedActivity return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(), firstScreen());
    }

    @Test
    public void loggedInOpensHome() throws Exception {
        // Logging in is the only difference from loggedOutOpensLogin.
        loggedInUser(null);
        assertEquals(HomeActivity.class.getName(), firstScreen());
    }
}

/*
 * Tests AuthActivity's sign-in flow. signIn takes the sign-in request that AuthActivity starts for
 * a result, builds that SignInActivity by hand, answers it with a typed name or with back, and
 * passes its result back to AuthActivity. The tests then check the toast, the signed-in user and
 * which screen starts next, which depends on whether PlayerState.currentSong is set.
 */
package syrorio.lyricsfinder.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrorio.lyricsfinder.AuthActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.details.EasyTabTextExample2Activity;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.utils.PlayerState;

@RunWith(RobolectricTestRunner.class)
public class SocialAuthTest extends SocialTestBase {

    /** Opens AuthActivity, answers its sign-in screen with the name (or back), returns AuthActivity. */
    private AuthActivity signIn(String name) {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Robolectric only records activities that are started, so the test builds SignInActivity
        // itself from the recorded intent.
        Intent request = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), request.getComponent().getClassName());
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        if (name != null) {
            ((EditText) screen.findViewById(android.R.id.edit)).setText(name);
            // button1 submits the typed name; the screen must then be finishing with a result.
            screen.findViewById(android.R.id.button1).performClick();
        } else {
            screen.onBackPressed();
        }
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and data to AuthActivity as its activity result.
        shadowOf(auth).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return auth;
    }

    @Test
    public void signingInByNameGoesToTheMainScreen() {
        AuthActivity auth = signIn("Dana");

        assertEquals("Successfully logged in", ShadowToast.getTextOfLatestToast());
        assertEquals("Dana", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertEquals(Main2Activity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void signingInFromTheDetailsScreenGoesBackThere() {
        // With a current song set, a successful sign-in starts the details screen instead of
        // Main2Activity.
        PlayerState.currentSong = new DResponse("Paper Lanterns", "null", "The Quiet Hours", "file:///covers/lanterns.png", "art-quiet");
        AuthActivity auth = signIn("Dana");

        assertEquals(EasyTabTextExample2Activity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSignInScreenCancels() {
        AuthActivity auth = signIn(null);

        // Backing out leaves no signed-in user, and AuthActivity still finishes.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(auth.isFinishing());
    }
}

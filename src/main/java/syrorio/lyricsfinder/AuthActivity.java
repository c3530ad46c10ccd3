/*
 * Runs a FirebaseUI sign-in as soon as the screen is created, offering Google, Facebook and
 * Twitter, and then routes the user on by the result. onCreate hides the action bar and calls
 * startSignIn, which launches the sign-in screen under request code 123. onActivityResult matches
 * that code; on success it shows a toast and opens EasyTabTextExample2Activity when
 * PlayerState.currentSong is set, or Main2Activity otherwise. A failed or cancelled sign-in just
 * closes this screen, as does every successful path.
 */
package syrorio.lyricsfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;

import syrorio.lyricsfinder.details.EasyTabTextExample2Activity;
import syrorio.lyricsfinder.utils.PlayerState;

import java.util.Arrays;
import java.util.List;

public class AuthActivity extends AppCompatActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 123 must match the request code passed in startSignIn; results for any other code are
        // ignored here.
        if (requestCode == 123) {
            IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                FirebaseAuth.getInstance().getCurrentUser();

                Toast.makeText(this, "Successfully logged in", Toast.LENGTH_SHORT).show();

                // A song already held in PlayerState sends the user back to that song's screen
                // instead of the main list.
                if(PlayerState.currentSong != null) {
                    startActivity(new Intent(AuthActivity.this, EasyTabTextExample2Activity.class));
                    overridePendingTransition(R.anim.abc_popup_enter, 0);
                    finish();
                } else {
                    startActivity(new Intent(AuthActivity.this,Main2Activity.class));
                    finish();
                }
            } else {
                // Sign in failed or was cancelled
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(syrorio.lyricsfinder.R.layout.activity_auth);

        getSupportActionBar().hide();

        startSignIn();
    }

    public void startSignIn() {

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.TwitterBuilder().build());
        // The request code given here is the one onActivityResult checks, so the two must change
        // together.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setLogo(syrorio.lyricsfinder.R.drawable.customlogo)
                        .setTheme(syrorio.lyricsfinder.R.style.AppTheme_AppBarOverlay)
                        .build(),
                123);
    }
}

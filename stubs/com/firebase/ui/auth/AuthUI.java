// Stand-in for FirebaseUI's AuthUI: the sign-in intent opens the sign-in stand-in screen
// (SignInActivity), which signs in a local user by display name.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }

        public static class TwitterBuilder {
            public IdpConfig build() {
                return new IdpConfig("twitter.com");
            }
        }
    }

    public static class SignInIntentBuilder {
        private final Intent intent = new Intent(ActivityThread.currentApplication(), SignInActivity.class);

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig provider : providers)
                ids.add(provider.providerId);
            intent.putStringArrayListExtra(SignInActivity.EXTRA_PROVIDERS, ids);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra(SignInActivity.EXTRA_LOGO, logo);
            return this;
        }

        /**
         * The theme is ignored, while the library applies it to its sign-in screens.
         */
        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        /**
         * Each call returns the builder's single intent, so later setter calls also change intents
         * already returned, while the library builds a new intent on each call.
         */
        public Intent build() {
            return intent;
        }
    }
}

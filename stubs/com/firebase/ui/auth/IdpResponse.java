// Stand-in for FirebaseUI's IdpResponse: the provider that the sign-in stand-in screen used.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final String providerType;

    private IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    public static IdpResponse fromResultIntent(Intent data) {
        // Only the provider type is kept, while the library's response also carries the user's
        // email, tokens and any error.
        return data == null ? null : new IdpResponse(data.getStringExtra(SignInActivity.EXTRA_PROVIDERS));
    }
}

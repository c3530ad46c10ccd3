// Stand-in for FirebaseUser: the local user of the sign-in stand-in. Its id is derived from the
// display name; it has no photo.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser implements UserInfo {
    private final String displayName;
    private final String providerId;

    FirebaseUser(String displayName, String providerId) {
        this.displayName = displayName;
        this.providerId = providerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The user id. */
    @Override
    public String getUid() {
        // Equal names give equal ids here, while Firebase gives each account its own uid.
        return UUID.nameUUIDFromBytes(displayName.getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    /** The photo URL. */
    public Uri getPhotoUrl() {
        return null;
    }

    /** The provider profiles. */
    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(this);
    }
}

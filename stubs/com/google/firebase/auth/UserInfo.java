// Stand-in for Firebase's UserInfo: one sign-in provider's profile.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String getUid();
}

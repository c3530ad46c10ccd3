// Stand-in for Firebase's UserInfo: one sign-in provider's profile; d() is the user id.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();

    String d();
}

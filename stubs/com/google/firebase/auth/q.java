// Stand-in for Firebase's UserInfo under its obfuscated name.
package com.google.firebase.auth;

public interface q extends UserInfo {
}

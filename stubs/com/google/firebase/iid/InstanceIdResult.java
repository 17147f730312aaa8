/*
 * Stand-in for Firebase instance id (needs Google Play services and FCM).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

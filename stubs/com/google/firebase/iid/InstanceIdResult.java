/* Stand-in for Firebase's instance-id result (not served here): the instance's id and token. */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}

/*
 * Stand-in for Firebase's instance-id client (not served here), with the members that the app
 * calls. No server is asked: the token is computed from the app's package name.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cloud.CloudApp;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String packageName;

    private FirebaseInstanceId(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId(CloudApp.getInstance().context.getPackageName());
        return instance;
    }

    /** The instance's id and token; the token is a digest of the package name. */
    public Task<InstanceIdResult> getInstanceId() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(packageName.getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest)
                token.append(String.format("%02x", b));
            String id = token.substring(0, 11);
            // Returns an already completed task with the same id on every install, while Firebase
            // makes a random id per installation and fetches the token from its servers.
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return id + ":" + token;
                }
            });
        } catch (NoSuchAlgorithmException e) {
            return Tasks.forException(e);
        }
    }
}

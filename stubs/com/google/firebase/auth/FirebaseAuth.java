// Stand-in for Firebase Authentication (not served): email sign-in succeeds for non-empty
// credentials and fails otherwise, as a finished task of the served tasks library; auth-state
// listeners are only kept.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    public final ArrayList<Object> authStateListeners = new ArrayList<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * Any non-empty pair succeeds, yielding the email; Firebase checks them with its server and
     * yields an AuthResult.
     */
    public Task<String> signInWithEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return Tasks.forException(new IllegalArgumentException("empty email or password"));
        }
        return Tasks.forResult(email);
    }

    public void addAuthStateListener(Object listener) {
        authStateListeners.add(listener);
    }

    public void removeAuthStateListener(Object listener) {
        authStateListeners.remove(listener);
    }
}

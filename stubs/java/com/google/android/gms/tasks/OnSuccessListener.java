// Stand-in for com.google.android.gms.tasks.OnSuccessListener. The real one ships with Google Play
// services, which this app's host (Robolectric) lacks.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

// Stand-in for com.google.android.gms.tasks.Task. The real one ships with Google Play services,
// which this app's host (Robolectric) lacks. This task is created already holding its result;
// listeners are posted to the main Looper so they run asynchronously, as on a device.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}

/* Stand-in for Play Services' Task (com.google.android.gms.tasks): an already finished result. */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return result != null;
    }

    public TResult getResult() {
        if (result == null) {
            throw new IllegalStateException("The task failed");
        }
        return result;
    }
}

package com.google.android.gms.tasks;

/** Stands in for the Tasks API's OnCompleteListener: called once the task has completed. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

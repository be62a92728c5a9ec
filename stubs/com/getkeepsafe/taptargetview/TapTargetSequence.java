package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * Stands in for the tap-target library's TapTargetSequence: showNext shows the targets one after
 * another over the activity, each until it is tapped, then calls the listener's onSequenceFinish.
 * active marks it started; considerOuterCircleCanceled and continueOnCancel are kept as set.
 */
public final class TapTargetSequence {
    public final Activity activity;
    public final LinkedList<TapTarget> targets = new LinkedList<>();
    public boolean active;
    public Listener listener;
    public boolean considerOuterCircleCanceled;
    public boolean continueOnCancel;

    /** The sequence listener. */
    public interface Listener {
        /** The last target was tapped. */
        void onSequenceFinish();
    }

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    /** Shows the next target, or ends the tour when none is left. */
    public final void showNext() {
        TapTarget target = targets.poll();
        if (target == null) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        TapTargetView view = new TapTargetView(activity, target);
        view.setOnClickListener(v -> {
            root.removeView(v);
            showNext();
        });
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for AndroidX's Fragment: the platform Fragment, whose callbacks reach the minified names
 * the code overrides (x create, y create view, I start, E resume, D pause, z stop). t holds the
 * arguments and T the view; R is the flag the overrides set.
 */
public class Fragment extends android.app.Fragment {
    public Bundle t;
    public View T;
    public boolean R;

    public void T(Bundle arguments) {
        setArguments(arguments);
    }

    public void x(Bundle savedInstanceState) {
    }

    public View y(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return null;
    }

    public void I() {
    }

    public void E() {
    }

    public void D() {
    }

    public void z() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = getArguments();
        x(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        T = y(inflater, group, savedInstanceState);
        return T;
    }

    @Override
    public void onStart() {
        super.onStart();
        I();
    }

    @Override
    public void onResume() {
        super.onResume();
        E();
    }

    @Override
    public void onPause() {
        super.onPause();
        D();
    }

    @Override
    public void onStop() {
        super.onStop();
        z();
    }
}

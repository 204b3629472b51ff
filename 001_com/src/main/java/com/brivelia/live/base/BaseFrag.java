/*
 * Base support fragment that logs each lifecycle callback it overrides under the runtime subclass
 * name, then hands over to the Fragment implementation unchanged.
 */
package com.brivelia.live.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.dev.common.util.Logger;

public class BaseFrag extends Fragment {

    private static final String TAG = BaseFrag.class.getSimpleName();

    private boolean visible=false;
    private boolean loaded=false;
    private boolean paused=false;
    private LifecycleCallback listener =null;
    private View rootView=null;

    public interface LifecycleCallback{
    }

    /** Whether a screen animation of this fragment is running; this base class runs none. */
    public boolean isAnimRuning() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getClass() is the concrete subclass, so each screen logs under its own name rather than
        // BaseFrag.
        Logger.log(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(getClass().getSimpleName() + " onCreateView");
        // The support Fragment's default returns null, so a subclass that shows a layout must
        // override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        Logger.log(getClass().getSimpleName() + " onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Logger.log(getClass().getSimpleName() + " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.log(getClass().getSimpleName() + " onResume");
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The log omits the hidden value, which is still passed on to super unchanged.
        Logger.log(getClass().getSimpleName() + " onHiddenChanged");
        super.onHiddenChanged(hidden);
    }
}

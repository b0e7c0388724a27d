// Stand-in for RxLifecycle's support-library binding (cn.nekocode.rxlifecycle.compact): ends a subscription when its activity or fragment is destroyed.
package cn.nekocode.rxlifecycle.compact;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.nekocode.rxlifecycle.RxLifecycle;

public class RxLifecycleCompact {

    private RxLifecycleCompact() {
    }

    public static RxLifecycle bind(FragmentActivity activity) {
        return bindOwner(activity);
    }

    public static RxLifecycle bind(Fragment fragment) {
        return bindOwner(fragment);
    }

    private static RxLifecycle bindOwner(LifecycleOwner owner) {
        OwnerLifecycle lifecycle = new OwnerLifecycle();
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycle.onDestroy();
        } else {
            owner.getLifecycle().addObserver(lifecycle);
        }
        return lifecycle;
    }

    private static class OwnerLifecycle extends RxLifecycle implements GenericLifecycleObserver {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                onDestroy();
            }
        }

        void onDestroy() {
            destroy();
        }
    }
}

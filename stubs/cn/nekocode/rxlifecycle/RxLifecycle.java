// Stand-in for RxLifecycle (cn.nekocode.rxlifecycle): ends a subscription when its activity is destroyed.
package cn.nekocode.rxlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

/**
 * Every subscription made through a transformer of one binding is disposed when the bound
 * activity (or, in {@code compact}, the fragment) is destroyed; after that, new ones are disposed
 * at once.
 */
public class RxLifecycle {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected RxLifecycle() {
    }

    public static RxLifecycle bind(final Activity activity) {
        final RxLifecycle lifecycle = new RxLifecycle();
        if (activity.isDestroyed()) {
            lifecycle.destroy();
            return lifecycle;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    lifecycle.destroy();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        return lifecycle;
    }

    /** Disposes every subscription made so far and every later one. */
    protected void destroy() {
        disposables.dispose();
    }

    private void add(Disposable disposable) {
        // A disposed CompositeDisposable disposes what is added to it.
        disposables.add(disposable);
    }

    public <T> ObservableTransformer<T, T> withObservable() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        add(disposable);
                    }
                });
            }
        };
    }

    public <T> FlowableTransformer<T, T> withFlowable() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) {
                        add(Disposables.fromSubscription(subscription));
                    }
                });
            }
        };
    }

    public <T> SingleTransformer<T, T> withSingle() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> upstream) {
                return upstream.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        add(disposable);
                    }
                });
            }
        };
    }
}

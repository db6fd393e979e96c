package com.jeremyliao.liveeventbus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LiveEventBus 1.5 (not served by the registry): the same API, delivering for real.
 * A value posted under a key reaches every observer of that key whose owner is alive (created, or
 * started unless lifecycleObserverAlwaysActive is set), on the main thread. An observer does not
 * receive values posted before it registered, and is removed when its owner is destroyed.
 */
public final class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, BusObservable<Object>> bus = new HashMap<>();
    private final Config config = new Config();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static LiveEventBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        BusObservable<Object> observable = bus.get(key);
        if (observable == null) {
            observable = new BusObservable<>(key);
            bus.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    public Observable<Object> with(String key) {
        return with(key, Object.class);
    }

    public Config config() {
        return config;
    }

    public interface Observable<T> {
        void post(T value);

        void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer);
    }

    public class Config {
        private boolean alwaysActive = true;
        private boolean autoClear = false;

        /** Events are delivered inside this process only; the context is not needed for that. */
        public Config supportBroadcast(Context context) {
            return this;
        }

        public Config lifecycleObserverAlwaysActive(boolean active) {
            alwaysActive = active;
            return this;
        }

        public Config autoClear(boolean clear) {
            autoClear = clear;
            return this;
        }
    }

    private final class BusObservable<T> implements Observable<T> {
        private final String key;
        private final List<Registration<T>> registrations = new ArrayList<>();

        BusObservable(String key) {
            this.key = key;
        }

        @Override
        public void post(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(value);
            } else {
                mainHandler.post(() -> dispatch(value));
            }
        }

        private void dispatch(T value) {
            Lifecycle.State least = config.alwaysActive ? Lifecycle.State.CREATED : Lifecycle.State.STARTED;
            for (Registration<T> registration : new ArrayList<>(registrations)) {
                if (registrations.contains(registration)
                        && registration.owner.getLifecycle().getCurrentState().isAtLeast(least)) {
                    registration.observer.onChanged(value);
                }
            }
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            Registration<T> registration = new Registration<>(owner, observer);
            registrations.add(registration);
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    registrations.remove(registration);
                    if (config.autoClear && registrations.isEmpty()) {
                        synchronized (LiveEventBus.this) {
                            bus.remove(key);
                        }
                    }
                }
            });
        }
    }

    private static final class Registration<T> {
        final LifecycleOwner owner;
        final Observer<T> observer;

        Registration(LifecycleOwner owner, Observer<T> observer) {
            this.owner = owner;
            this.observer = observer;
        }
    }
}

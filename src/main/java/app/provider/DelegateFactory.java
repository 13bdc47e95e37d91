package app.provider;

import app.inject.Provider;
import app.inject.ProviderNotifier;

/**
 * Holds a provider that can be set later and tells listeners when it is. Instances from create()
 * start on the shared nullProvider sentinel, so get() returns null until setDelegate runs.
 */
class DelegateFactory<T> implements Provider<T>, ProviderNotifier<T> {

    private static final ProviderNotifier.Listener<Object> noopListener = DelegateFactory::ignore;

    private static final Provider<Object> nullProvider = DelegateFactory::nullProvided;

    private ProviderNotifier.Listener<T> pendingListener;

    private volatile Provider<T> delegate;

    private DelegateFactory(
            ProviderNotifier.Listener<T> listener,
            Provider<T> defaultProvider
    ) {
        this.pendingListener = listener;
        this.delegate = defaultProvider;
    }

    @SuppressWarnings("unchecked")
    static <T> DelegateFactory<T> create() {
        // The shared sentinels are cast to T. This is sound only because noopListener ignores its
        // argument and nullProvider always returns null.
        return new DelegateFactory<>((ProviderNotifier.Listener<T>) noopListener, (Provider<T>) nullProvider);
    }

    private static void ignore(Provider<?> provider) {
    }

    private static Object nullProvided() {
        return null;
    }

    private static <T> void notifyBoth(
            ProviderNotifier.Listener<T> first,
            ProviderNotifier.Listener<T> second,
            Provider<T> provider
    ) {
        first.onProvide(provider);
        second.onProvide(provider);
    }

    static <T> DelegateFactory<T> of(Provider<T> provider) {
        // The delegate is already set, so addListener calls listeners at once and never reads the
        // null pendingListener. setDelegate throws on these instances.
        return new DelegateFactory<>(null, provider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addListener(Listener<T> listener) {
        // Fast path: a single volatile read. Once the delegate is set, listeners run at once
        // without taking the lock.
        Provider<T> current = delegate;
        if (current != nullProvider) {
            listener.onProvide(current);
            return;
        }
        Provider<T> provider;
        boolean called = false;
        synchronized (this) {
            // Re-check under the lock, since setDelegate may have run after the unlocked read.
            if ((provider = delegate) != nullProvider) {
                called = true;
            } else {
                // chain the new listener after the ones already waiting for the delegate
                ProviderNotifier.Listener<T> pending = pendingListener;
                // Each new listener wraps the previous chain, so listeners run in the order they
                // were added.
                pendingListener = provider_ -> notifyBoth(pending, listener, provider_);
            }
        }
        // The listener runs outside the lock so its callback cannot block other threads.
        if (called) {
            listener.onProvide(provider);
        }
    }

    @Override
    public T get() {
        return delegate.get();
    }

    void setDelegate(Provider<T> provider) {
        if (delegate != nullProvider) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        ProviderNotifier.Listener<T> pending;
        synchronized (this) {
            pending = pendingListener;
            pendingListener = null;
            delegate = provider;
        }
        // The chain runs outside the lock, after delegate is visible to get() and addListener.
        pending.onProvide(provider);
    }
}

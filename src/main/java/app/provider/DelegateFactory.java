/*
 * Holds a provider that can be set once, after creation. Until it is set, get returns null through
 * a sentinel provider, and each whenAvailable handler is folded into one chained handler.
 * setDelegate installs the provider and runs that chain a single time. Reads of delegate go
 * through a volatile field without the lock; changes to delegate and pendingListener happen under
 * the lock, and handlers run outside it.
 */
package app.provider;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

class DelegateFactory<T> implements Provider<T>, Deferred<T> {

    private static final Deferred.DeferredHandler<Object> noopListener = DelegateFactory::ignore;

    /**
     * This sentinel is compared by identity, so only a factory built by create counts as unset.
     */
    private static final Provider<Object> nullProvider = DelegateFactory::nullProvided;

    private Deferred.DeferredHandler<T> pendingListener;

    /**
     * It is volatile, so get and the fast path in whenAvailable see a provider set by another
     * thread without taking the lock.
     */
    private volatile Provider<T> delegate;

    private DelegateFactory(
            Deferred.DeferredHandler<T> listener,
            Provider<T> defaultProvider
    ) {
        this.pendingListener = listener;
        this.delegate = defaultProvider;
    }

    @SuppressWarnings("unchecked")
    static <T> DelegateFactory<T> create() {
        return new DelegateFactory<>((Deferred.DeferredHandler<T>) noopListener, (Provider<T>) nullProvider);
    }

    private static void ignore(Provider<?> provider) {
    }

    private static Object nullProvided() {
        return null;
    }

    private static <T> void notifyBoth(
            Deferred.DeferredHandler<T> first,
            Deferred.DeferredHandler<T> second,
            Provider<T> provider
    ) {
        first.handle(provider);
        second.handle(provider);
    }

    static <T> DelegateFactory<T> of(Provider<T> provider) {
        // The delegate is already set, so whenAvailable calls listeners at once and never reads the
        // null pendingListener. setDelegate throws on these instances.
        return new DelegateFactory<>(null, provider);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void whenAvailable(DeferredHandler<T> listener) {
        Provider<T> current = delegate;
        if (current != nullProvider) {
            listener.handle(current);
            return;
        }
        Provider<T> provider;
        boolean called = false;
        synchronized (this) {
            // The check is repeated under the lock because setDelegate may have run since the
            // first read. Without it, the listener would join a chain that has already been run
            // and cleared, and it would never be called.
            if ((provider = delegate) != nullProvider) {
                called = true;
            } else {
                // chain the new listener after the ones already waiting for the delegate
                Deferred.DeferredHandler<T> pending = pendingListener;
                pendingListener = provided -> notifyBoth(pending, listener, provided);
            }
        }
        if (called) {
            // The listener is called outside the lock, as setDelegate does.
            listener.handle(provider);
        }
    }

    @Override
    public T get() {
        return delegate.get();
    }

    void setDelegate(Provider<T> provider) {
        // A second call throws, and so does any call on an instance built by of.
        if (delegate != nullProvider) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.DeferredHandler<T> pending;
        synchronized (this) {
            pending = pendingListener;
            // The chain is cleared so it runs only once.
            pendingListener = null;
            delegate = provider;
        }
        // The chain runs outside the lock, after delegate is visible to get() and whenAvailable.
        pending.handle(provider);
    }
}

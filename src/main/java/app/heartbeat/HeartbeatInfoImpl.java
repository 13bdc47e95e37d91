/*
 * Firebase component that decides which heartbeats are due. It asks HeartbeatStorage, fetched
 * lazily through a Provider, whether the SDK heartbeat for a user agent and the global heartbeat
 * are due now. component registers a factory that pulls the Context and the consumer set from the
 * container and builds an instance with a one-thread executor. getHeartbeatCode reads the store on
 * the caller's thread.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatInfoImpl implements HeartbeatInfo {
	
	private static final ThreadFactory THREAD_FACTORY = runnable -> newHeartbeatThread(runnable);
	private final Executor executor;
	private Provider<HeartbeatStorage> store;
	
	private HeartbeatInfoImpl(Context context, Set<HeartBeatConsumer> publishers) {
		// Storage is wrapped in Lazy, so it is fetched only on first get. The pool has core
		// size 0 and at most one thread, which exits after 30 idle seconds.
		this(new Lazy<>(() -> provideStorage(context)), publishers, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
	}
	
	/**
	 * Takes the storage provider and executor directly, so package callers can supply their own
	 * instead of the Lazy storage and thread pool.
	 */
	HeartbeatInfoImpl(Provider<HeartbeatStorage> storage, Set<HeartBeatConsumer> publishers, Executor executor) {
		this.store = storage;
		this.executor = executor;
	}
	
	/**
	 * The component declares a required Context and a set of HeartBeatConsumer instances, and is
	 * built through create.
	 */
	public static Component<HeartbeatInfo> component() {
		return Component.builder(HeartbeatInfo.class).add(Dependency.required(Context.class)).add(Dependency.setOf(HeartBeatConsumer.class)).factory(
				componentContainer -> create(componentContainer)).build();
	}
	
	private static HeartbeatInfo create(ComponentContainer componentContainer) {
		Context context = componentContainer.get(Context.class);
		Set<HeartBeatConsumer> publishers = componentContainer.setOf(HeartBeatConsumer.class);
		return new HeartbeatInfoImpl(context, publishers);
	}
	
	private static HeartbeatStorage provideStorage(Context context) {
		return HeartbeatStorage.getInstance(context);
	}
	
	private static Thread newHeartbeatThread(Runnable r) {
		return new Thread(r, "heartbeat-information-executor");
	}
	
	@Override
	public HeartbeatInfo.HeartbeatCode getHeartbeatCode(String userAgent) {
		// Both checks use the same timestamp, so they judge a single instant.
		long now = System.currentTimeMillis();
		// Lazy creates the storage on the first get and returns the same instance on the second.
		boolean sdkDue = this.store.get().isSdkHeartbeatDue(userAgent, now);
		boolean globalDue = this.store.get().isGlobalHeartbeatDue(now);
		// Both due gives COMBINED, one due gives that one's code, and neither gives NONE; for
		// example, sdkDue true and globalDue false give SDK, value 1.
		if (sdkDue && globalDue) {
			return HeartbeatInfo.HeartbeatCode.COMBINED;
		} else if (globalDue) {
			return HeartbeatInfo.HeartbeatCode.GLOBAL;
		} else if (sdkDue) {
			return HeartbeatInfo.HeartbeatCode.SDK;
		} else {
			return HeartbeatInfo.HeartbeatCode.NONE;
		}
	}
	
}

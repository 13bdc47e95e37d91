package app.heartbeat;

import android.content.Context;

import app.provider.LazyValue;
import app.provider.Requirement;

import inject.ValueProvider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartbeatInfoImpl implements HeartbeatInfo {
	
	private static final ThreadFactory THREAD_FACTORY = runnable -> newHeartbeatThread(runnable);
	private final Executor executor;
	private ValueProvider<HeartbeatStorage> store;
	
	private HeartbeatInfoImpl(Context context, Set<HeartbeatConsumer> publishers) {
		// Storage is wrapped in LazyValue, so it is fetched only on first get. The pool has core
		// size 0 and at most one thread, which exits after 30 idle seconds.
		this(new LazyValue(() -> provideContext(context)), publishers, new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
	}
	
	HeartbeatInfoImpl(ValueProvider<HeartbeatStorage> storage, Set<HeartbeatConsumer> publishers, Executor executor) {
		this.store = storage;
		this.executor = executor;
	}
	
	/**
	 * The component declares a required Context and a set of HeartbeatConsumer instances, and is
	 * built through create.
	 */
	public static app.provider.ComponentSpec<HeartbeatInfo> component() {
		return app.provider.ComponentSpec.builder(HeartbeatInfo.class).add(Requirement.required(Context.class)).add(Requirement.setOf(HeartbeatConsumer.class)).factory(
				componentContainer -> create(componentContainer)).build();
	}
	
	private static HeartbeatInfo create(app.provider.Container componentContainer) {
		Context context = componentContainer.get(Context.class);
		Set<HeartbeatConsumer> publishers = componentContainer.getSet(HeartbeatConsumer.class);
		return new HeartbeatInfoImpl(context, publishers);
	}
	
	private static HeartbeatStorage provideContext(Context context) {
		return HeartbeatStorage.getInstance(context);
	}
	
	private static Thread newHeartbeatThread(Runnable r) {
		return new Thread(r, "heartbeat-information-executor");
	}
	
	@Override
	public HeartbeatInfo.HeartbeatCode getHeartbeatCode(String userAgent) {
		// Both checks share one timestamp, so they are judged at the same instant.
		long now = System.currentTimeMillis();
		boolean sdkStored = this.store.get().isSdkHeartbeatDue(userAgent, now);
		boolean globalStored = this.store.get().isGlobalHeartbeatDue(now);
		// When only one kind is due, GLOBAL outranks SDK. Both due gives COMBINED.
		if (sdkStored && globalStored) {
			return HeartbeatInfo.HeartbeatCode.COMBINED;
		} else if (globalStored) {
			return HeartbeatInfo.HeartbeatCode.GLOBAL;
		} else if (sdkStored) {
			return HeartbeatInfo.HeartbeatCode.SDK;
		} else {
			return HeartbeatInfo.HeartbeatCode.NONE;
		}
	}
	
}

/*
 * Builds Firebase components that each add one LibraryVersion to the container's set. The entry
 * holds either a fixed name and version, or a version computed at creation time by passing the app
 * Context to a resolver.
 */
package app.versioning;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionComponentFactory {

	public static Component<?> ofVersion(String name, String version) {
		return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
	}

	public static Component<?> ofContextVersion(final String name, final ContextResolver<Context> resolver) {
		// Declaring Context as required lets the factory fetch it from the container when it runs.
		return Component.intoSetBuilder(LibraryVersion.class)
				.add(Dependency.required(Context.class))
				.factory(c -> createVersion(name, resolver, c))
				.build();
	}

	private static LibraryVersion createVersion(String name, ContextResolver resolver, ComponentContainer c) {
		return LibraryVersion.create(name, resolver.resolve((Context) c.get(Context.class)));
	}

	public interface ContextResolver<T> {
		String resolve(T context);
	}
}

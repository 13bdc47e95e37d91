/*
 * Publishes a user-agent string made of every registered LibraryVersion as name/version pairs.
 * component() declares a dependency on the whole LibraryVersion set. create passes that set,
 * together with the shared VersionInfoSource, to the constructor, and getUserAgent then joins the
 * two.
 */
package app.versioning;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoComponent implements UserAgentPublisher {

	private final String versions;
	private final VersionInfoSource extras;

	/**
	 * The registered set is formatted only once, here. The extras are formatted again on each
	 * getUserAgent call.
	 */
	VersionInfoComponent(Set<LibraryVersion> versions, VersionInfoSource extras) {
		this.versions = formatVersions(versions);
		this.extras = extras;
	}

	public static Component<UserAgentPublisher> component() {
		return Component.builder(UserAgentPublisher.class)
				.add(Dependency.setOf(LibraryVersion.class))
				.factory(VersionInfoComponent::create)
				.build();
	}

	private static UserAgentPublisher create(ComponentContainer container) {
		return new VersionInfoComponent(container.setOf(LibraryVersion.class), VersionInfoSource.getInstance());
	}

	// Writes each entry as "name/version", separated by spaces
	private static String formatVersions(Set<LibraryVersion> versions) {
		StringBuilder data = new StringBuilder();
		Iterator<LibraryVersion> it = versions.iterator();
		while (it.hasNext()) {
			LibraryVersion item = it.next();
			data.append(item.getLibraryName()).append('/').append(item.getVersion());
			// The space goes only between entries: a set yielding a/1 then b/2 gives "a/1 b/2",
			// and an empty set gives an empty string. The order follows the set's iterator.
			if (it.hasNext()) data.append(' ');
		}
		return data.toString();
	}

	@Override
	public String getUserAgent() {
		// With no extras the cached string is returned as is, with no trailing space.
		if (extras.getLibraryVersions().isEmpty()) return versions;
		return versions + " " + formatVersions(extras.getLibraryVersions());
	}
}

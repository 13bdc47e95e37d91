package app.versioning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for firebase-common's GlobalLibraryVersionRegistrar (its getter is package-private in
 * the served library): the process-wide set of library versions registered at run time.
 */
final class VersionInfoSource {

    private static final VersionInfoSource INSTANCE = new VersionInfoSource();

    private final Set<LibraryVersion> versions = new HashSet<>();

    static VersionInfoSource getInstance() {
        return INSTANCE;
    }

    void registerVersion(String libraryName, String version) {
        synchronized (versions) {
            versions.add(LibraryVersion.create(libraryName, version));
        }
    }

    Set<LibraryVersion> getLibraryVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}

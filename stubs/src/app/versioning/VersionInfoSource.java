package app.versioning;

import java.util.Collections;
import java.util.Set;

/**
 * Stands in for firebase-common's GlobalLibraryVersionRegistrar (its getter is package-private in
 * the served library): the process-wide set of library versions registered at run time. Nothing
 * here registers one, so the set is empty.
 */
final class VersionInfoSource {

    private static final VersionInfoSource INSTANCE = new VersionInfoSource();

    static VersionInfoSource getInstance() {
        return INSTANCE;
    }

    Set<LibraryVersion> getLibraryVersions() {
        return Collections.emptySet();
    }
}

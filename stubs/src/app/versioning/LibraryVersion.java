package app.versioning;

/**
 * Stands in for firebase-common's platforminfo.LibraryVersion (package-private in the served
 * library): a library name with its version.
 */
final class LibraryVersion {

    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    /**
     * Null names or versions are accepted here, unlike firebase-common's AutoValue class, whose
     * constructor throws NullPointerException.
     */
    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    String getLibraryName() {
        return libraryName;
    }

    String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LibraryVersion
                && ((LibraryVersion) obj).libraryName.equals(libraryName)
                && ((LibraryVersion) obj).version.equals(version);
    }

    @Override
    public int hashCode() {
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}

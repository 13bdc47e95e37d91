package app.versioning;

public final class FrameworkVersionReader {

	/**
	 * Callers must handle null. It is returned instead of throwing when the runtime version class
	 * cannot be loaded.
	 */
	public static String readVersion() {
		try {
			return kotlin.KotlinVersion.CURRENT.toString();
		} catch (NoClassDefFoundError e) {  // the runtime class may be missing
			return null;
		}
	}
}

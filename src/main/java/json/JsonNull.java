package json;

public final class JsonNull extends JsonElement {
    /**
     * Singleton for Null.
     */
    public static final JsonNull INSTANCE = new JsonNull();

    /**
     * Creates a JsonNull object.
     *
     * @deprecated Use {@link #INSTANCE} instead.
     */
    @Deprecated
    public JsonNull() {
        // Do nothing
    }

    @Override
    public boolean equals(Object obj) {
        // Every JsonNull equals every other, including instances made with the deprecated
        // constructor.
        return this == obj || obj instanceof JsonNull;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps all JsonNull instances in one bucket, which matches equals.
        return JsonNull.class.hashCode();
    }
}

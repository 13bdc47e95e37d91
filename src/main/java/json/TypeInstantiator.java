/*
 * Builds an instance of T for a given reflective Type.
 */
package json;

import java.lang.reflect.Type;

public interface TypeInstantiator<T> {
    T instantiate(Type type);
}

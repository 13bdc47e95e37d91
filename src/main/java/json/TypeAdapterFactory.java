/*
 * Creates a Gson TypeAdapter for the type described by a TypeToken.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import reflect.TypeToken;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}

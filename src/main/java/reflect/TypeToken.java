/*
 * Captures a generic Java type, either from the type argument of an anonymous subclass or from a
 * given Type, canonicalizes it with Gson's internal helpers, and stores its raw class and hash
 * code. Equality and toString go through the full type, so List<String> and List<Integer> tokens
 * differ even though both have the raw class List.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {

    final Class<? super T> rawType;
    final Type type;
    final int hash;

    protected TypeToken() {
        // Works through a subclass such as new TypeToken<List<String>>() {}, whose generic
        // superclass supplies the type.
        type = captureSuperclassType(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    /**
     * 从任意类型创建类型token
     */
    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    /**
     * 捕获父类的type
     */
    static Type captureSuperclassType(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            // A subclass that extends TypeToken without a type argument has a plain Class as its
            // superclass, so no type can be read.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType pType = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(pType.getActualTypeArguments()[0]);
    }

    /**
     * 获取class的类型token
     */
    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    /**
     * 获取任意类型的类型token
     */
    public static TypeToken<?> getFromType(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * 获取class类型
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * 获取任意类型
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}

package app.helpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies of shared objects, so that a list can hold a snapshot that later changes don't reach.
 */
public final class ObjectCopier {

    /** A deep copy through Java serialization; the object and everything it holds must be Serializable. */
    public static Object deepCopy(Object source) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot copy " + source.getClass().getName(), e);
        }
    }

    private ObjectCopier() {
    }
}

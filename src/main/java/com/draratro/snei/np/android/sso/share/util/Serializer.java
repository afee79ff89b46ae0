package com.draratro.snei.np.android.sso.share.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializer {
    /**
     * Serializes an object.
     *
     * @param object object to be serialized.
     * @return byte array of the object.
     * @throws java.io.IOException if I/O problem occurs.
     */
    public static byte[] serialize(Serializable object) throws IOException {
        // Uses standard Java serialization. Every object reachable from object must be
        // Serializable, or writeObject throws.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        return baos.toByteArray();
    }

    /**
     * Deserializes an object.
     *
     * @param objectBytes object to be deserialized.
     * @return deserialized object.
     * @throws java.io.IOException    if I/O problem occurs.
     * @throws ClassNotFoundException if class not found.
     */
    public static Object deserialize(byte[] objectBytes) throws IOException, ClassNotFoundException {
        // The caller casts the result. Classes named in the stream must be loadable here, or
        // ClassNotFoundException is thrown.
        final ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
        final ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }
}

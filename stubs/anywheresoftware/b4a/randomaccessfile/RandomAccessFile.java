// Stand-in for the B4A RandomAccessFile library over a byte array: objects written and read by Java serialisation.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * After Initialize3 wraps the array, WriteObject stores a flag byte and an int length before the
 * Java-serialised bytes, and ReadObject reads that record back from the same position.
 */
public class RandomAccessFile {
    private ByteBuffer buffer;

    public void Initialize3(byte[] data, boolean littleEndian) {
        buffer = ByteBuffer.wrap(data).order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    }

    /** Writes [compressed flag][length][serialised object] at position; throws when it does not fit. */
    public void WriteObject(Object o, boolean compress, long position) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = compress ? new DeflaterOutputStream(bytes) : bytes;
        try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
            oos.writeObject(o);
        }
        byte[] data = bytes.toByteArray();
        if (position + 5 + data.length > buffer.capacity()) {
            throw new IOException("Buffer too small: " + (position + 5 + data.length) + " bytes needed");
        }
        buffer.position((int) position);
        buffer.put((byte) (compress ? 1 : 0)).putInt(data.length).put(data);
    }

    public Object ReadObject(long position) throws IOException, ClassNotFoundException {
        buffer.position((int) position);
        boolean compressed = buffer.get() == 1;
        byte[] data = new byte[buffer.getInt()];
        buffer.get(data);
        InputStream in = new ByteArrayInputStream(data);
        try (ObjectInputStream ois = new ObjectInputStream(compressed ? new InflaterInputStream(in) : in)) {
            return ois.readObject();
        }
    }

    public void Close() {
        buffer = null;
    }
}

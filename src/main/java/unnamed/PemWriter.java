/*
 * Writes PEM text blocks in this order: a BEGIN line, any "name: value" headers followed by one
 * blank line, the content as Base64 in lines of at most 64 characters, then an END line.
 * writeObject drives that order. Every line ends with newLine, which writes the platform line
 * separator.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.bouncycastle.util.Strings;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;

public class PemWriter extends BufferedWriter {
    /**
     * Its length of 64 sets the body line width; the same array is reused for every line and every
     * object.
     */
    public char[] buffer = new char[64];

    public PemWriter(Writer writer) {
        super(writer);
        String lineSep = Strings.lineSeparator();

        if (lineSep != null) {
            lineSep.length();
        }
    }

    public final void writeEncoded(byte[] bytes)
            throws IOException {
        // Each byte from Base64.encode becomes one char. The body therefore carries only single-byte
        // characters.
        bytes = Base64.encode(bytes);
        // Example: 100 content bytes encode to 136 Base64 characters, written as lines of 64, 64
        // and 8. Empty content writes no body lines.
        for (int i = 0; i < bytes.length; i += buffer.length) {
            int index = 0;

            while (index != buffer.length) {
                if (i + index >= bytes.length) {
                    break;
                }
                buffer[index] = (char) bytes[i + index];
                index++;
            }

            // Only the first index chars are written, so characters left over from a longer
            // earlier chunk never appear.
            write(buffer, 0, index);
            newLine();
        }
    }

    public void writeObject(PemObjectGenerator generator) throws IOException {
        PemObject obj = generator.generate();
        writeHeader(obj.getType());
        if (!obj.getHeaders().isEmpty()) {
            for (PemHeader header : (List<PemHeader>) obj.getHeaders()) {
                write(header.getName());
                write(": ");
                write(header.getValue());
                newLine();
            }
            newLine();
        }
        writeEncoded(obj.getContent());
        writeFooter(obj.getType());
    }

    public final void writeFooter(String name)
            throws IOException {
        write("-----END " + name + "-----");
        newLine();
    }

    public final void writeHeader(String name)
            throws IOException {
        write("-----BEGIN " + name + "-----");
        newLine();
    }
}

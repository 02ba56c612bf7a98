package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Writes a BEGIN line, optional "name: value" lines, the encoded body in lines of up to 64
 * characters, and an END line.
 */
public class PemWriter extends BufferedWriter {
    public char[] buffer = new char[64];

    public PemWriter(Writer writer) {
        super(writer);
        String lineSep = nr3.d();

        if (lineSep != null) {
            lineSep.length();
        }
    }

    public final void writeEncoded(byte[] bytes)
            throws IOException {
        // Each byte from or3.b becomes one char. The body therefore carries only single-byte
        // characters.
        bytes = or3.b(bytes);
        // 150 bytes give lines of 64, 64 and 22 characters. An empty array writes no body line at
        // all.
        for (int i = 0; i < bytes.length; i += buffer.length) {
            int index = 0;

            while (index != buffer.length) {
                if (i + index >= bytes.length) {
                    break;
                }
                buffer[index] = (char) bytes[i + index];
                index++;
            }

            write(buffer, 0, index);
            newLine();
        }
    }

    public void writeObject(cs3 generator) throws IOException {
        bs3 objGen = generator.generate();
        writeHeader(objGen.c());
        if (!objGen.b().isEmpty()) {
            for (as3 header : (List<as3>) objGen.b()) {
                write(header.b());
                write(": ");
                write(header.c());
                newLine();
            }
            // The blank separator line is written only when at least one header was written.
            newLine();
        }
        writeEncoded(objGen.a());
        writeFooter(objGen.c());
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

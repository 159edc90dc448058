package ace;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Reads a text file's chars in a charset and knows the byte position of the next unread char, so
 * that a reader can seek back to where a chunk ended.
 */
public class TextFileReader {
    private final RandomAccessFile file;
    private final String encoding;
    private final CharsetDecoder decoder;
    private final ByteBuffer bytes = ByteBuffer.allocate(8192);
    private boolean eof;

    public TextFileReader(Context context, File file, String charset) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.encoding = charset;
        this.decoder = Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        bytes.flip();
    }

    public String getEncoding() {
        return encoding;
    }

    /** The byte offset of the next char that read returns. */
    public long getPosition() throws IOException {
        return file.getFilePointer() - bytes.remaining();
    }

    public int read(char[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    /** Fills up to len chars; -1 at the end of the file. */
    public int read(char[] buf, int off, int len) throws IOException {
        CharBuffer out = CharBuffer.wrap(buf, off, len);
        while (out.hasRemaining()) {
            CoderResult result = decoder.decode(bytes, out, eof);
            if (result.isOverflow() || (eof && !bytes.hasRemaining())) {
                break;
            }
            bytes.compact();
            int n = file.read(bytes.array(), bytes.position(), bytes.remaining());
            if (n < 0) {
                eof = true;
            } else {
                bytes.position(bytes.position() + n);
            }
            bytes.flip();
        }
        int read = out.position() - off;
        return read == 0 && eof ? -1 : read;
    }

    public void seek(long position) throws IOException {
        file.seek(position);
        bytes.clear().flip();
        decoder.reset();
        eof = false;
    }

    public void close() throws IOException {
        file.close();
    }
}

/*
 * Encodes bytes into text line by line and leaves the encoding of each group of bytes to
 * subclasses. encode reads the input in blocks of bytesPerLine and splits each block into atoms of
 * bytesPerAtom for encodeAtom. It calls the line-prefix hook before each line and the line-end
 * hook after each full line. endLine prints through out, which openOutput sets up at the start of
 * encode. encodeToString runs encode over a byte array and returns the output as ISO-8859-1 text.
 */
package com.obvoto.careasy.baselib.library.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class StreamEncoder {
    protected PrintStream out;

    protected void openOutput(OutputStream outputStream) {
        this.out = new PrintStream(outputStream);
    }

    protected void closeOutput(OutputStream outputStream) {
    }

    protected abstract int bytesPerLine();

    /**
     * Reads one byte at a time until the buffer is full or read returns -1. A count below
     * buffer.length therefore means the stream has ended, and 0 means nothing was left.
     */
    protected int readBlock(InputStream inputStream, byte[] buffer) throws IOException {
        int i = 0;
        int count = 0;
        while (i < buffer.length) {
            int read = inputStream.read();
            if (read == -1) {
                break;
            }
            buffer[i] = (byte) read;
            count++;
            i++;
        }
        return count;
    }

    protected void encodeLinePrefix(OutputStream outputStream, int i) {
    }

    protected abstract int bytesPerAtom();

    protected abstract void encodeAtom(OutputStream outputStream, byte[] buffer, int offset, int length) throws IOException;

    protected void endLine(OutputStream outputStream) {
        this.out.println();
    }

    public void encode(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[bytesPerLine()];
        openOutput(outputStream);
        while (true) {
            int readBlock = readBlock(inputStream, buffer);
            if (readBlock == 0) {
                break;
            }
            encodeLinePrefix(outputStream, readBlock);
            int i = 0;
            while (i < readBlock) {
                // The last atom may be partial. With 57-byte lines, 3-byte atoms and 58 input
                // bytes, the first block gives 19 atoms and a line end; the second block holds 1
                // byte and gives one atom of length 1.
                if (bytesPerAtom() + i <= readBlock) {
                    encodeAtom(outputStream, buffer, i, bytesPerAtom());
                } else {
                    encodeAtom(outputStream, buffer, i, readBlock - i);
                }
                i += bytesPerAtom();
            }
            // A short block is the last one, so no line end follows it. When the input length is
            // an exact multiple of bytesPerLine, every line gets a line end and the next read
            // returns 0.
            if (readBlock < bytesPerLine()) {
                break;
            }
            endLine(outputStream);
        }
        closeOutput(outputStream);
    }

    public String encodeToString(byte[] buffer) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        try {
            encode(byteArrayInputStream, byteArrayOutputStream);
            // "8859_1" is the Java name for ISO-8859-1, which maps each byte to one character. Any
            // exception, including an IOException from a subclass's encodeAtom, is turned into an
            // Error.
            return byteArrayOutputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
}

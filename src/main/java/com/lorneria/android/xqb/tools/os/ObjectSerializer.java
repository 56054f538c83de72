/*
 * Saves the output of Java serialization to a file and reads it back, and converts single objects
 * to and from byte arrays. A writer buffers every put in memory through a lazily created
 * ObjectOutputStream. Its apply then writes a 4-byte length header followed by the buffered bytes.
 * A reader checks that header against the remaining file size and loads the body into memory on
 * its first read call. It then serves later reads from one ObjectInputStream, so reads must follow
 * the types and order of the writes.
 */
package com.lorneria.android.xqb.tools.os;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorneria.android.xqb.tools.utils.ConvertUtils;
import com.lorneria.android.xqb.tools.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Read, write java object to file.
 * <br>data structure: [4byte(file size int value)][ByteArray(file data)]
 *
 * @see Serializable
 */
public class ObjectSerializer {

    private static final boolean DEBUG = false;
    private static final String TAG = "ObjectSerializer";
    
    /**
     * Chunk size used when copying the file body in recoverFromFile; it does not limit the stored
     * data size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    
    /** Writer that attach file with data of ObjectOutputStream  */
    public static class SeriWriter {
        private File mFile;
        private ObjectOutputStream mOos;
        /**
         * Holds every serialized byte until apply; its size becomes the header value.
         */
        private final ByteArrayOutputStream mCache;
        
        private SeriWriter(@NonNull File file) {
            mFile = file;
            mCache = new ByteArrayOutputStream();
        }

        /**
         * The stream is created on the first put, so apply writes no file if no put ran.
         */
        private ObjectOutputStream getStream() throws IOException {
            if (null == mOos) {
                mOos = new ObjectOutputStream(mCache);
            }
            return mOos;
        }

        /** @see ObjectOutputStream#writeObject(Object) */
        public <T extends Serializable> void put(T object) throws IOException {
            getStream().writeObject(object);
        }
        /**
         * Primitive puts share the object stream, so the reader must call the matching read method
         * in the same order.
         */
        public void putInt(int value) throws IOException {
            getStream().writeInt(value);
        }
        public void putFloat(float value) throws IOException {
            getStream().writeFloat(value);
        }
        public void putDouble(double value) throws IOException {
            getStream().writeDouble(value);
        }
        public void putLong(long value) throws IOException {
            getStream().writeLong(value);
        }
        public void putBoolean(boolean value) throws IOException {
            getStream().writeBoolean(value);
        }

        /** Writes the cached data to the file, overwriting an existing file */
        public void apply() {
            // Closes both streams when apply ends; a null oos is allowed by try-with-resources and
            // is simply not closed.
            try (ObjectOutputStream oos = mOos;
                 ByteArrayOutputStream cache = mCache) {

                if (null != oos) {
                    // Writing happens only when ensureDirectory returns true for the parent
                    // directory.
                    if (FileUtils.ensureDirectory(mFile.getParentFile())) {
                        // Flushing first moves block-buffered data into mCache before its size is
                        // taken for the header.
                        oos.flush();
                        try (FileOutputStream fos = new FileOutputStream(mFile)){
                            
                            // [4byte(file size int value)][ByteArray(file data)]
                            fos.write(ConvertUtils.int2Bytes(mCache.size()));
                            // For example, 120 buffered bytes give a 124-byte file whose header
                            // encodes 120.
                            fos.write(mCache.toByteArray());
                            fos.flush();
                        }
                    }
                }
            } catch (IOException e) {
            }
        }

    }
    
    /**
     * Reader that attach file with data of ObjectInputStream.
     *
     * <br>data structure: [4byte(file size int value)][ByteArray(file data)]
     */
    public static class SeriReader {
        
        private File mFile;
        private ObjectInputStream mIs;
        
        private SeriReader(@NonNull File file) {
            mFile = file;
        }

        /**
         * Validates the header, then loads the whole body into memory. It throws
         * FileNotFoundException for a missing file and IOException for a bad header.
         */
        private ByteArrayInputStream recoverFromFile() throws IOException {
            if (!mFile.exists()) {
                throw new FileNotFoundException(mFile.getAbsolutePath());
            }
    
            try (FileInputStream fis = new FileInputStream(mFile)) {
    
                // Read file head: 4byte, int value, file size
                byte[] headBytes = new byte[4];
                // A read that returns -1, as with an empty file, is rejected as malformed.
                if (-1 == fis.read(headBytes, 0, headBytes.length)) {
                    throw new IOException("malformed file header info:" + mFile.getName());
                }
                // bytes2Int must mirror the int2Bytes encoding the writer used.
                int expectSize = ConvertUtils.bytes2Int(headBytes);
                
                // File Data Body
                int availableSize = fis.available();
                // available() is taken as the body length. For example, header 120 with 120 bytes
                // left passes, but 119 left fails, and so does an empty body.
                if (availableSize != expectSize || availableSize == 0) {
                    throw new IOException("malformed file:" + mFile.getName());
                }
                byte[] dataBytes = new byte[availableSize];
                
                int offset = 0;
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int len;
                // Copies the body in 8192-byte chunks, advancing offset by each read length until
                // end of stream.
                while (-1 != (len = fis.read(buffer))) {
                    System.arraycopy(buffer, 0, dataBytes, offset, len);
                    offset += len;
                }
    
                return new ByteArrayInputStream(dataBytes);
            }
            
        }

        /**
         * The first call reads and validates the file; later calls reuse that stream.
         */
        private ObjectInputStream getStream() throws IOException {
            if (null == mIs) {
                mIs = new ObjectInputStream(recoverFromFile());
            }
            return mIs;
        }
        
        /**
         * The cast is unchecked, so a wrong T fails at the caller's assignment.
         * ClassNotFoundException is wrapped into IOException.
         */
        public <T extends Serializable> T readObject() throws IOException {
            try {
                return (T) getStream().readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e);
            }
        }
        /**
         * Reading past the end of the data throws EOFException.
         */
        public int readInt() throws IOException {
            return getStream().readInt();
        }
        public float readFloat() throws IOException {
            return getStream().readFloat();
        }
        public long readLong() throws IOException {
            return getStream().readLong();
        }
        public double readDouble() throws IOException {
            return getStream().readDouble();
        }
        public boolean readBoolean() throws IOException {
            return getStream().readBoolean();
        }

    }
    
    /** @return Writer that attach file with data */
    public static SeriWriter openWriter(File file) {
        // Creating a writer does not touch the file; nothing is written until apply.
        return new SeriWriter(file);
    }

    /** @return Writer that attach file with data */
    public static SeriWriter openWriter(String filePath) {
        return openWriter(new File(filePath));
    }
    
    /** @return Reader that attach file with data */
    public static SeriReader openReader(File file) {
        // The file is not opened until the first read call.
        return new SeriReader(file);
    }

    /** @return Reader that attach file with data */
    public static SeriReader openReader(String filePath) {
        return openReader(new File(filePath));
    }

    /**
     * ObjectInputStream read Object
     *
     * @param bytes The data bytes
     * @return The object that the class inherits {@link Serializable}
     */
    @Nullable
    public static <T extends Serializable> T bytes2Object(byte[] bytes) {
        // Any IO or class-loading failure returns null, which looks the same as a serialized null.
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))){
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * ObjectOutputStream writeObject
     *
     * @param object The object that the class inherits {@link Serializable}
     * @return The bytes of object data
     */
    @Nullable
    public static <T extends Serializable> byte[] object2Bytes(T object) {
        byte[] bytes = null;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(baos)){
            oos.writeObject(object);
            // Flushing before toByteArray includes the stream's buffered block data.
            oos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            bytes = null;
        }
        return bytes;
    }
}

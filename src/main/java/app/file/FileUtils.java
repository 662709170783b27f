/*
 * Helpers for file I/O: closing streams without raising errors, copying a raw resource or any
 * stream into a file, reserving a uniquely named temporary file in the cache directory, and
 * memory-mapping a content URI read-only. copyRawResourceToFile opens the resource, hands the
 * stream to copyStreamToFile, and closes it afterwards whether or not the copy worked. Failures
 * show up as false or null return values rather than exceptions.
 */
package app.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;


import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class FileUtils {
    /**
     * Any IOException from close is swallowed and a null argument is ignored, so this can run in
     * finally blocks on streams that may never have been opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    public static boolean copyRawResourceToFile(File file, Resources resources, int resId) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(resId);
            return copyStreamToFile(file, stream);
        } finally {
            // Runs even when the copy fails or openRawResource throws; in that case stream is
            // still null and closeQuietly does nothing.
            closeQuietly(stream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        FileOutputStream outputStream = null;
        // Disk writes are allowed on this thread only for the length of the copy; the finally
        // block puts the previous policy back whether the copy succeeds or fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();

        try {
            // Passing false opens the file in overwrite mode, so any existing content is replaced
            // rather than appended to.
            outputStream = new FileOutputStream(file, false);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; the input stream
            // is left open and stays the caller's to close.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return true;
        } catch (IOException exception) {
            exception.getMessage();
            return false;
        } finally {
            closeQuietly(outputStream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Returns null if the context has no cache directory or every attempt fails; any file returned
     * was newly created and is empty.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        int pid = Process.myPid();
        int tid = Process.myTid();
        StringBuilder filePrefixBuilder = android.support.v4.media.a_2.g(".font");
        filePrefixBuilder.append(pid);
        filePrefixBuilder.append("-");
        filePrefixBuilder.append(tid);
        filePrefixBuilder.append("-");
        // With pid 1234 and tid 1240, the names tried end in 1234-1240-0, then 1234-1240-1 and so
        // on, so different processes and threads try different names.
        String filePrefix = filePrefixBuilder.toString();

        // Tries up to 100 numbered names until a new file can be created
        for (int i = 0; i < 100; i++) {
            File tempFile = new File(cacheDir, filePrefix + i);
            try {
                // createNewFile returns false when the name already exists, so a name already
                // taken is skipped rather than reused; an IOException also moves on to the next
                // index.
                if (tempFile.createNewFile()) {
                    return tempFile;
                }
            } catch (IOException ignored) {
            }
        }

        return null;
    }

    public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();

        // The descriptor is closed when this block exits, and the mapping is returned after that;
        // a mapping stays valid once established, even after its channel is closed.
        try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (parcelFileDescriptor == null) {
                return null;
            }

            try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                long length = channel.size();
                // Maps the whole content, from offset 0 to the channel's current size; the result
                // is null when the resolver gives no descriptor or any IOException occurs.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, length);
            }
        } catch (IOException exception) {
            return null;
        }
    }
}

/*
 * Splits a stream of archive entries as it is written, using a header reader to pick out each
 * entry and the entry's kind to decide where its bytes go. Pass-through and compressed entries go
 * to packWriter along with their headers. Stored entries are extracted to files under
 * destinationDir. State across write calls lives in currentEntry, bytesRemaining, bytesWritten and
 * currentOutput, so one entry may span many calls and one call may cover several entries.
 */
package app.oblanex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AssetPackFileWriter extends OutputStream {

  public final EntryHeaderReader headerReader = new EntryHeaderReader();
  public final com.google.android.play.core.oblanex.p packWriter;
  public final File destinationDir;
  public PackEntry currentEntry;
  public long bytesRemaining;
  public long bytesWritten;
  public FileOutputStream currentOutput;

  public AssetPackFileWriter(File destinationDir, com.google.android.play.core.oblanex.p packWriter) {
    this.destinationDir = destinationDir;
    this.packWriter = packWriter;
  }

  @Override
  public void write(int b) throws IOException {
    // Wraps the byte in a one-element array so every write goes through the three-argument
    // overload.
    write(new byte[]{(byte) b}, 0, 1);
  }

  @Override
  public void write(byte[] data) throws IOException {
    write(data, 0, data.length);
  }

  @Override
  public void write(byte[] data, int offset, int length) throws IOException {
    while (length > 0) {
      // Both counters at zero means no entry is in progress, so the next bytes belong to a header.
      if (bytesRemaining == 0 && bytesWritten == 0) {
        int consumed = headerReader.read(data, offset, length);
        // On -1 no entry is selected and the call ends here.
        if (consumed == -1) {
          return;
        }
        offset += consumed;
        length -= consumed;
        currentEntry = headerReader.getEntry();
        if (currentEntry.passThrough) {
          // A pass-through entry leaves bytesRemaining at zero and bytesWritten at the header
          // length, so when the header is non-empty every later byte goes to packWriter.h and no
          // further header is parsed.
          bytesRemaining = 0;
          packWriter.k(currentEntry.header.length, currentEntry.header);
          bytesWritten = currentEntry.header.length;
        } else if (currentEntry.compressionMethod != 0) {
          packWriter.k(currentEntry.header.length, currentEntry.header);
          bytesRemaining = currentEntry.size;
        } else if (currentEntry.name == null ? false : currentEntry.name.endsWith("/")) {
          packWriter.k(currentEntry.header.length, currentEntry.header);
          bytesRemaining = currentEntry.size;
        } else {
          packWriter.f(currentEntry.header);
          File file = new File(destinationDir, currentEntry.name);
          // Entries must not resolve to a path outside the destination directory.
          if (!file.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator)) {
            // The trailing separator in the prefix matters: /data/packsX/a begins with the text
            // /data/packs but not /data/packs/, so it is rejected.
            throw new IOException("Entry is outside the destination directory: " + currentEntry.name);
          }
          file.getParentFile().mkdirs();
          bytesRemaining = currentEntry.size;
          currentOutput = new FileOutputStream(file);
        }
      }
      if (currentEntry.name == null ? false : currentEntry.name.endsWith("/")) {
        continue;
      }
      int written;
      if (currentEntry.passThrough) {
        packWriter.h(bytesWritten, data, offset, length);
        bytesWritten += length;
        written = length;
      } else if (currentEntry.compressionMethod != 0) {
        // Capping at bytesRemaining leaves bytes past this entry in the buffer for the next
        // header.
        written = (int) Math.min(length, bytesRemaining);
        // The position is the header length plus the entry bytes already sent: with a 30-byte
        // header and size 100, after 40 bytes bytesRemaining is 60, so the next chunk goes at 30 +
        // 100 - 60 = 70.
        packWriter.h(currentEntry.header.length + currentEntry.size - bytesRemaining, data, offset, written);
        bytesRemaining -= written;
      } else {
        written = (int) Math.min(length, bytesRemaining);
        currentOutput.write(data, offset, written);
        bytesRemaining -= written;
        if (bytesRemaining == 0) {
          // Closing on the entry's last byte leaves both counters at zero, so the next pass reads
          // a new header.
          currentOutput.close();
        }
      }
      length -= written;
      offset += written;
    }
  }
}

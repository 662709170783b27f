package app.files;

import java.io.File;

/** The folder a stored file lives in (MessageRouter.storageFile names the file inside it). */
public interface DirectoryProvider {
    File getDirectory();
}

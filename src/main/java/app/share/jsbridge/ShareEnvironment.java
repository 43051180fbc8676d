package app.share.jsbridge;

import java.io.File;

/**
 * Holds two accessors, one typed as a file and one as the share delegate's placeholder class.
 */
public class ShareEnvironment {
    public File getStorageFile() {

        throw null;

    }


    public NoOpShareDelegate.Placeholder getPlaceholder() {

        throw null;

    }
}

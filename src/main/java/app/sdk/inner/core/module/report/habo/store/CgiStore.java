package app.sdk.inner.core.module.report.habo.store;

import com.tencent.ysdk.shell.framework.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves lists of queued reports in the app's files, one file per key, so they outlive the process.
 */
public class CgiStore {
    private static File file(String key) {
        return new File(d.k().e().getFilesDir(), "cgi_" + key);
    }

    public static synchronized void save(String key, List list) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(new ArrayList(list));
        } catch (Exception e) {
            file(key).delete();
        }
    }

    /** The saved list; null when none is saved or it cannot be read. */
    public static synchronized List load(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (List) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void remove(String key) {
        file(key).delete();
    }
}

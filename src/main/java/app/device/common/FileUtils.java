package app.device.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The path made absolute and without "." or ".." parts. */
    public static String resolvePath(String path) {
        return new File(path).toPath().normalize().toAbsolutePath().toString();
    }

    /** The file's text; "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}

package app.device.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The path made absolute and without "." or ".." parts. */
    public static String resolvePath(String path) {
        return new File(path).toPath().normalize().toAbsolutePath().toString();
    }

    /** The MD5 of the file's bytes as hex (what getSoMd5 sends); "" when it cannot be read. */
    public static String md5Hex(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}

package sdk.module.bugly;

/**
 * The game's native crash extras, used when no BuglyListener is set.
 */
public class BuglyNative {
    public static native byte[] a();

    public static native String b();
}

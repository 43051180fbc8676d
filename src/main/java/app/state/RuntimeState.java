/*
 * Static read-only state: enabled starts false and name starts as an empty string, and neither has
 * a setter.
 */
package app.state;

public class RuntimeState
{
    private static boolean enabled = false;
    private static String name = "";

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static String getName()
    {
        return name;
    }
}

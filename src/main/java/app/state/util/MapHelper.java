/*
 * getMap ignores both of its arguments and returns null.
 */
package app.state.util;

import java.util.Map;

public class MapHelper
{

    public static Map getMap(int i, Map map)
    {
        return null;
    }
}

/*
 * Checks the router's static helpers under Robolectric: UriMapper building and parsing a URI from
 * a map, CursorUtil reading a cursor into a map, Base64Util decoding text, ImplSelector choosing
 * by the app's version code, and ThreadUtils telling the main thread from a worker.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;

import com.oplus.instant.router.uri.UriMapper;
import com.oplus.instant.router.util.Base64Util;
import com.oplus.instant.router.util.CursorUtil;
import com.oplus.instant.router.util.ImplSelector;
import com.oplus.instant.router.util.ThreadUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RouterHelpersTest {

    @Test
    public void helpersMapAndRead() {
        Map<String, Object> map = new HashMap<>();
        map.put("scheme", "hap");
        map.put("host", "game");
        map.put("path", "/launch");
        map.put("title", "a b&c=d");
        // The title holds a space, '&' and '=', so it must be encoded for parseUri to give back
        // the same four entries.
        String uri = UriMapper.buildUri(map);
        assertTrue(uri, uri.startsWith("hap://game/launch?title="));
        assertEquals(map, UriMapper.parseUri(uri));

        // Two rows: the map keeps the last row's values, a is read as a long, and the all-null
        // column c is left out.
        MatrixCursor cursor = new MatrixCursor(new String[] {"a", "b", "c"});
        cursor.addRow(new Object[] {1, "x", null});
        cursor.addRow(new Object[] {2, 1.5, null});
        Map<String, Object> read = CursorUtil.cursorToMap(cursor);
        assertEquals(2L, read.get("a"));
        assertEquals(1.5, read.get("b"));
        assertFalse(read.containsKey("c"));
        // cursorToMap closes the cursor it reads.
        assertTrue(cursor.isClosed());

        assertEquals("router", Base64Util.decodeBase64("cm91dGVy"));
    }

    @Test
    public void incompleteInputGivesNothing() {
        Map<String, Object> map = new HashMap<>();
        map.put("scheme", "hap");
        map.put("host", "game");
        // Without a path the build gives the empty string and leaves the input map at its two
        // entries.
        assertEquals("", UriMapper.buildUri(map));
        assertEquals(2, map.size());
        // Text without "//" parses to an empty map.
        assertTrue(UriMapper.parseUri("hap:game").isEmpty());
        // A null cursor gives null; a cursor with no rows gives an empty map.
        assertNull(CursorUtil.cursorToMap(null));
        assertTrue(CursorUtil.cursorToMap(new MatrixCursor(new String[] {"a"})).isEmpty());
    }

    @Test
    public void versionPicksRouterAndMainThreadIsTold() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 40100 picks the new router and 40099 the legacy one, so the cut lies between them.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 40100;
        assertEquals("new:req:scene", ImplSelector.selectByVersion(context, "req", "scene"));
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 40099;
        assertEquals("legacy:req:scene", ImplSelector.selectByVersion(context, "req", "scene"));

        // Robolectric runs the test on the main looper's thread; the worker thread must read
        // false.
        assertTrue(ThreadUtils.isMainThread());
        AtomicBoolean onWorker = new AtomicBoolean(true);
        Thread worker = new Thread(() -> onWorker.set(ThreadUtils.isMainThread()));
        worker.start();
        // Joined with a 5-second limit; the flag starts true, so a worker that never ran would
        // fail the assertion.
        worker.join(5000);
        assertFalse(onWorker.get());
    }
}

/*
 * Exercises three parts of the engine under Robolectric: LocalBitmapManager, which reports a PNG's
 * scaled size at once, delivers the decoded bitmap later and tells its decoded cache on the main
 * thread; ElementLoader, which builds views into EngineContext.container from pull-parser XML and
 * runs triggers on show(); and VariableStore with VariableSetParser. A fresh EngineContext is
 * built for each test, with a setter that records each setValues call in seen; the variable test
 * also uses seen for its listener.
 */
package com.obrenix.adengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Xml;
import android.view.View;

import com.obrenix.adengine.bitmap.BitmapHandle;
import com.obrenix.adengine.bitmap.LocalBitmapManager;
import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_unlock.ElementLoader;
import com.obrenix.adengine.lk_variable.VariableSetParser;
import com.obrenix.adengine.lk_variable.VariableStore;
import com.obrenix.adengine.lk_view.ImageNumberElement;
import com.obrenix.adengine.lk_view.TextElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The ad engine: bitmaps by path and scale, the element tree from XML, variables. */
@RunWith(RobolectricTestRunner.class)
public class AdEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> seen = new ArrayList<>();

    /**
     * Every setValues call is recorded as "type=[names]", e.g. "time=[hour, minute, null, null]".
     */
    private EngineContext engine() {
        return new EngineContext(RuntimeEnvironment.getApplication(), new EngineContext.VariableSetter() {
            public void setValues(String type, String[] names) {
                seen.add(type + "=" + Arrays.toString(names));
            }
        });
    }

    /**
     * nextTag leaves the parser on the first start tag, where the parse methods are given it.
     */
    private static XmlPullParser parserAt(String xml) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        p.nextTag();
        return p;
    }

    /**
     * Writes a black RGB PNG of the given size to a temporary file and returns its path.
     */
    private String png(int width, int height) throws Exception {
        File file = folder.newFile();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void bitmapIsLoadedScaledAndCachedAndTheCacheIsToldOnTheMainThread() throws Exception {
        String path = png(40, 20);
        final List<Object> refreshed = new ArrayList<>();
        LocalBitmapManager manager = new LocalBitmapManager();
        // The supplier hands back the callback that receives each decoded handle; the callback
        // asserts it runs on the main looper's thread.
        manager.setDecodedCache(() -> source -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            refreshed.add(source);
        });
        // Scale 1.5 on a 40 by 20 image gives 60 by 30.
        BitmapHandle handle = manager.getHandle(path, 1.5f, 3);
        // The size is known from the file's bounds before the bitmap is decoded.
        assertEquals(60, handle.getWidth());
        assertEquals(30, handle.getHeight());
        // Polls up to 500 times, 10 ms apart, idling the main looper each time so the posted cache
        // callback can run.
        for (int i = 0; i < 500 && refreshed.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The cache was told exactly once, with this handle.
        assertEquals(List.of(handle), refreshed);
        assertEquals(60, handle.getBitmap().getWidth());
        // A lookup with the same path and scale returns the cached handle even with a different
        // last argument.
        assertSame(handle, manager.getHandle(path, 1.5f, 0));
        assertSame(handle.getBitmap(), manager.getBitmap(path, 1.5f, 0));
        manager.release();
    }

    @Test
    public void elementLoaderBuildsTheTreeAndShowStartsTheTrigger() throws Exception {
        EngineContext engine = engine();
        // Group offsets add up: the Text lands at 100+5, 50+6 and the Frame at 100+1+2; the groups
        // are not added themselves, as the child indices below show.
        XmlPullParser p = parserAt("<Lock>"
                + "<Image x='10' y='20' src='" + png(4, 4) + "'/>"
                + "<Group x='100' y='50'><Text x='5' y='6' text='in group'/>"
                + "<Group x='1' y='1'><Frame x='2' y='2' w='10' h='10' color='#FF0000'/></Group></Group>"
                + "<ImageNumber x='0' y='0' number='count' src='/none/digit'/>"
                + "<Trigger><Command name='count' value='42'/></Trigger>"
                + "<Unknown><Text text='nested in an unknown tag'/></Unknown>"
                + "</Lock><After/>");
        ElementLoader loader = new ElementLoader(engine);
        // Returns true after consuming up to </Lock>, leaving the next event at <After/>.
        assertTrue(loader.parseUntilEnd(p, "Lock"));
        assertEquals("After", p.next() == XmlPullParser.START_TAG ? p.getName() : null);

        assertEquals(5, engine.container.getChildCount());
        View image = engine.container.getChildAt(0);
        assertEquals(10f, image.getX(), 0);
        TextElement text = (TextElement) engine.container.getChildAt(1);
        assertEquals("in group", text.getText().toString());
        assertEquals(105f, text.getX(), 0);
        assertEquals(56f, text.getY(), 0);
        assertEquals(103f, engine.container.getChildAt(2).getX(), 0);
        ImageNumberElement number = (ImageNumberElement) engine.container.getChildAt(3);
        // No digits before show(), because the trigger has not yet set count.
        assertEquals(0, number.getChildCount());

        // Inactive, the loader is not started and the text is at scale 0.
        loader.setActive(false);
        assertFalse(loader.isStarted());
        assertEquals(0f, text.getScaleX(), 0);
        // show() starts the loader, restores scale 1 and runs the trigger, whose command sets
        // count to 42.
        loader.show();
        assertTrue(loader.isStarted());
        assertEquals(1f, text.getScaleX(), 0);
        assertEquals("the trigger set count, which the number shows", 2, number.getChildCount());
    }

    @Test
    public void variablesKeepValuesTellListenersAndComeFromTheUiThreadOnly() throws Exception {
        EngineContext engine = engine();
        final VariableStore store = engine.variables;
        // The listener notes whether it ran on the main looper.
        store.addListener("a", (name, value) -> seen.add(name + "=" + value
                + (Looper.myLooper() == Looper.getMainLooper() ? " on ui" : " elsewhere")));
        store.setValue("a", "1");
        // A set from another thread is not applied at once: the value stays "1" until the main
        // looper runs.
        Thread worker = new Thread(() -> store.setValue("a", "2"));
        worker.start();
        worker.join();
        assertEquals("1", store.getValue("a"));
        // Idling the main looper applies the queued "2" and calls the listener there, so both
        // notices read "on ui".
        ShadowLooper.idleMainLooper();
        assertEquals("2", store.getValue("a"));
        assertEquals(List.of("a=1 on ui", "a=2 on ui"), seen);
        // An unknown name reads as the empty string, not null.
        assertEquals("", store.getValue("unknown"));
        // screen_width is filled from the engine's screen width.
        assertEquals(String.valueOf(engine.getScreenWidth()), store.getValue("screen_width"));

        seen.clear();
        VariableSetParser parser = new VariableSetParser(engine);
        // Variables are placed by index, not by order: index 1 minute and index 0 hour give [hour,
        // minute, null, null], with unused places null.
        assertTrue(parser.parse(parserAt("<VariableSet type='time'><Variable index='1' name='minute'/>"
                + "<Variable index='0' name='hour'/></VariableSet>"), "VariableSet"));
        assertEquals(List.of("time=[hour, minute, null, null]"), seen);
        // Index 4 lies past the four places seen above, and parse returns false.
        assertFalse(parser.parse(parserAt("<VariableSet type='x'><Variable index='4' name='y'/></VariableSet>"), "VariableSet"));
    }
}

package app.log;

import com.tencent.ysdk.libware.file.Logger;

/**
 * The game SDK's log; the same levels as the framework's Logger.
 */
public class Logger2 extends Logger {
}

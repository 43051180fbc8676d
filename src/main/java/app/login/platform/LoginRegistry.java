/*
 * Contract for adding and removing CGInfo listeners and for setting a channel string.
 */
package app.login.platform;

import app.fentelio.CGInfo;

public interface LoginRegistry {
    void addListener(CGInfo cgInfo);
    void setChannel(String channel);
    void removeListener(CGInfo cgInfo);
}

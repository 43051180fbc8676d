// Stand-in for the instant-game router of the host program (not available here): only the two
// factories ImplSelector calls. Each answers the request and scene it is handed, marked with the
// implementation that took them ("new:" or "legacy:").
package com.oplus.instant.router.impl;

public class RouterImpl {

    public static String createNew(String request, String scene) {
        return "new:" + request + ":" + scene;
    }

    public static String createLegacy(String request, String scene) {
        return "legacy:" + request + ":" + scene;
    }
}

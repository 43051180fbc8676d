// Stand-in for the device-registration SDK's dispatcher (not available here): the handler type that
// its handlers (ConnectivityProbe) extend.
package ms.bz.bd.install;

class Dispatcher {

    abstract static class Handler {
        protected abstract Object handle(int code, long value, String text, Object arg) throws Throwable;
    }
}

// Stand-in for the device-registration SDK's hidden-string decoder (not available here): it decodes
// nothing and answers no text (null), so the names it stands for stay hidden.
package ms.bz.bd.install;

class m2 {

    static Object a(int code, long a, long b, String text, byte[] data) {
        return null;
    }
}

/*
 * Receives a cloud-game login's outcome: a FenteLioResult on success, or an error code with a
 * message.
 */
package app.fentelio;

public interface FenteLioCallback {
    void onSuccess(FenteLioResult result);

    void onError(int code, String msg);
}

/*
 * Plain holder for one gift's id, type and message, which sendTorvaTec passes to the registered
 * listener.
 */
package app.torvatec.data;

public class TorvaTecData {
    public long giftId;
    public String giftType;
    public String giftMessage;
}

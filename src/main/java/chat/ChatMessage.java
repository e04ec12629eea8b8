/*
 * Immutable record of one chat message kept as strings, set once through the eight-argument
 * constructor and read through getters; ChatAdapter reads message, image, mType, dateTime and
 * source to lay out a bubble.
 */
package chat;

/**
 * One message of the support chat. m_type is "" for text, "image" or "audio"; image is then the
 * file name of the attachment on the server. source is "client" for the user's own messages.
 */
public class ChatMessage {
    private final String id;
    private final String hId;
    private final String uId;
    private final String message;
    private final String image;
    private final String mType;
    private final String dateTime;
    private final String source;

    /**
     * The arguments are positional and all String, so swapping two of them compiles but mislabels
     * the fields; the order is id, hId, uId, message, image, mType, dateTime, source.
     */
    public ChatMessage(String id, String hId, String uId, String message, String image, String mType, String dateTime, String source) {
        this.id = id;
        this.hId = hId;
        this.uId = uId;
        this.message = message;
        this.image = image;
        this.mType = mType;
        this.dateTime = dateTime;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public String getHId() {
        return hId;
    }

    public String getUId() {
        return uId;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getMType() {
        return mType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSource() {
        return source;
    }
}

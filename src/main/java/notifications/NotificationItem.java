/*
 * Holds one notice, filled field by field through setters. Every field starts as "" rather than
 * null, so a notice missing a server field still binds as empty text; only a setter given null
 * puts null back.
 */
package notifications;

/** One notice of notifications.php: its title, text, image file name, time and date. */
public class NotificationItem {
    private String id = "";
    private String title = "";
    private String content = "";
    /**
     * "" here hides the image in the adapter, as do null and the text "null".
     */
    private String image = "";
    private String time = "";
    private String date = "";

    public NotificationItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

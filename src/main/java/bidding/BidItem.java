/*
 * Immutable holder that BidAdapter reads through its getters; points stay the typed string, so
 * nothing here checks that they are a number or positive.
 */
package bidding;

/** One bid before it is submitted: the digit or pana, its points and the session ("open"). */
public class BidItem {
    private final String digit;
    private final String points;
    private final String session;

    public BidItem(String digit, String points, String session) {
        this.digit = digit;
        this.points = points;
        this.session = session;
    }

    public String getDigit() {
        return digit;
    }

    public String getPoints() {
        return points;
    }

    public String getSession() {
        return session;
    }
}

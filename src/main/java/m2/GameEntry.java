/*
 * Holds one placed bid for display, with every field a string as stored and set once in the
 * constructor. The history adapter joins the game name and session into the title, places the
 * amounts into formatted strings and compares won with "1" to show the won mark. Nothing here
 * computes anything: totalAmount is kept as given, not worked out from points and pricePerPoint.
 */
package m2;

/**
 * One stored bid as the bid-history screens show it: the game and its times, the bid type, session
 * and digits, the points with their rate and total, the win amount, whether the bid won ("1") and
 * when it was placed.
 */
public class GameEntry {
    private final String id;
    private final String fromTime;
    private final String toTime;
    private final String gameName;
    private final String subGame;
    /**
     * "" for bids with no session, and then the adapter shows the game name alone; it must not be
     * null, because the adapter calls isEmpty on it.
     */
    private final String session;
    private final String digits;
    private final String points;
    private final String pricePerPoint;
    private final String totalAmount;
    private final String winAmount;
    /**
     * Only the exact string "1" counts as won; any other value, null included, hides the mark.
     */
    private final String won;
    /**
     * Shown as stored, without reformatting.
     */
    private final String dateTime;

    public GameEntry(String id, String fromTime, String toTime, String gameName, String subGame, String session,
                     String digits, String points, String pricePerPoint, String totalAmount, String winAmount,
                     String won, String dateTime) {
        this.id = id;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.gameName = gameName;
        this.subGame = subGame;
        this.session = session;
        this.digits = digits;
        this.points = points;
        this.pricePerPoint = pricePerPoint;
        this.totalAmount = totalAmount;
        this.winAmount = winAmount;
        this.won = won;
        this.dateTime = dateTime;
    }

    public String getId() {
        return id;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getSubGame() {
        return subGame;
    }

    public String getSession() {
        return session;
    }

    public String getDigits() {
        return digits;
    }

    public String getPoints() {
        return points;
    }

    public String getPricePerPoint() {
        return pricePerPoint;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getWinAmount() {
        return winAmount;
    }

    public String getWon() {
        return won;
    }

    public String getDateTime() {
        return dateTime;
    }
}

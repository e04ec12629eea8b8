/*
 * Holds one home-screen market exactly as the server sent it, with every field set once in the
 * constructor and read through getters. Times stay strings and the result is shown as given, so
 * formatting and the closed check happen in the adapter.
 */
package games;

/**
 * One market of the home screen's list, as game_name.php gives it: the open and close times are
 * "HH:mm:ss", the result is already built ("XXX-XX-XXX", stars for what is not declared yet).
 */
public class GameItem {
    private final String id;
    private final String name;
    private final String market;
    private final String openTime;
    private final String closeTime;
    private final String result;
    /**
     * Passed with gameDate and closeTime to the closed check; it is never shown.
     */
    private final String forceClose;
    private final String gameDate;

    public GameItem(String id, String name, String market, String openTime, String closeTime,
                    String result, String forceClose, String gameDate) {
        this.id = id;
        this.name = name;
        this.market = market;
        // Both times stay as "HH:mm:ss" strings and are passed raw to the game-types screen.
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.forceClose = forceClose;
        this.gameDate = gameDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMarket() {
        return market;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getResult() {
        return result;
    }

    public String getForceClose() {
        return forceClose;
    }

    public String getGameDate() {
        return gameDate;
    }
}

/*
 * Holds one row for any of three game lists and tags it with a kind constant. Each public
 * constructor maps its own server fields onto the shared fields and passes "" for the fields its
 * kind lacks, through the private constructor. Every getter therefore returns a non-null value for
 * an unused field, so long as callers pass non-null arguments. The public constructors differ only
 * in how many strings they take (five, six or seven), so the argument count and order decide the
 * kind.
 */
package game;

/**
 * One row of a game list. The same model serves three lists, each with its own constructor: a
 * roulette slot (RouletteGame_golden), a Gali Desawar game (GaliDesawarGame_golden) and a Starline
 * game time of one market (StarlineGame_golden). Times are "HH:mm:ss".
 */
public class GameItem {
    /**
     * The values getKind returns; each marks the constructor that built the item.
     */
    public static final int ROULETTE = 0;
    public static final int GALI_DESAWAR = 1;
    public static final int STARLINE = 2;

    private final int kind;
    private final String id;
    private final String title;
    private final String marketTitle;
    private final String market;
    private final String openTime;
    private final String closeTime;
    private final String result;
    private final String close;
    private final String gameDate;

    /** A roulette slot: its times, the declared digit ("" before the draw) and the close flag. */
    public GameItem(String id, String fromTime, String toTime, String declare, String close) {
        // Roulette rows have no title, market title, market or game date, so those stay "".
        this(ROULETTE, id, "", "", "", fromTime, toTime, declare, close, "");
    }

    /** A Gali Desawar game: its name, open time, the jodi result ("**" when not declared). */
    public GameItem(String id, String name, String openTime, String jodi, String forceClose, String gameDate) {
        // A Gali Desawar game has a single time, stored as both open and close time; an openTime
        // of "14:00:00" makes getOpenTime and getCloseTime both return "14:00:00".
        this(GALI_DESAWAR, id, name, "", "", openTime, openTime, jodi, forceClose, gameDate);
    }

    /** A Starline game: the market's title and key, the game time as its title, the result. */
    public GameItem(String id, String marketTitle, String market, String gameTitle, String result, String forceClose, String gameDate) {
        // The game time fills title, openTime and closeTime alike, so a game "11:00:00" returns
        // "11:00:00" from all three getters.
        this(STARLINE, id, gameTitle, marketTitle, market, gameTitle, gameTitle, result, forceClose, gameDate);
    }

    /**
     * Arguments arrive in field order, and swapping two String parameters still compiles, so keep
     * this order when adding a kind.
     */
    private GameItem(int kind, String id, String title, String marketTitle, String market, String openTime,
                     String closeTime, String result, String close, String gameDate) {
        this.kind = kind;
        this.id = id;
        this.title = title;
        this.marketTitle = marketTitle;
        this.market = market;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.close = close;
        this.gameDate = gameDate;
    }

    public int getKind() {
        return kind;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMarketTitle() {
        return marketTitle;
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

    /** The server's close flag ("close" or "force_close"): "1" when no more bids are taken. */
    public String getClose() {
        return close;
    }

    public String getGameDate() {
        return gameDate;
    }
}

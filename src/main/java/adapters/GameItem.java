/*
 * Holds the strings for one grid card, fixed at construction since there are no setters. The three
 * constructors differ only in how many String arguments they take (two, four or five), and each
 * sets id plus its own fields. The other fields keep their "" initializers, which run before any
 * constructor body. For example new GameItem("7", "Main") gives getTime() and getDeclare() as "",
 * which is what lets RouletteGameAdapter test an empty declare.
 */
package adapters;

/**
 * One card of the bid-history game grids: a game by its name (BidHistory1), a starline time of a
 * market (BidHistory2) or a roulette round with its times, declared result and close flag
 * (BidHistory3). Fields a form does not carry stay empty.
 */
public class GameItem {
    private String id = "";
    private String name = "";
    private String time = "";
    private String marketKey = "";
    private String marketName = "";
    private String fromTime = "";
    private String toTime = "";
    private String declare = "";
    private String close = "";

    public GameItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public GameItem(String id, String time, String marketKey, String marketName) {
        this.id = id;
        this.time = time;
        this.marketKey = marketKey;
        this.marketName = marketName;
    }

    public GameItem(String id, String fromTime, String toTime, String declare, String close) {
        this.id = id;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.declare = declare;
        this.close = close;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMarketKey() {
        return marketKey;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getDeclare() {
        return declare;
    }

    public String getClose() {
        return close;
    }
}

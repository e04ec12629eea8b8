/*
 * Carries one bid type together with the fields of the game it belongs to, so a tap on the type
 * can pass both on without another lookup. Every value is set once in the constructor and only
 * read afterwards.
 */
package gamelist;

/**
 * One bid type of a game (GameType1_golden, GameType2_golden, GameType3_golden): the game's fields
 * as the game list passed them, the type's id and title, and the drawable that stands for it.
 */
public class GameItem {
    private final String gameId;
    private final String gameTitle;
    private final String gameMarket;
    private final String gameOpen;
    private final String gameClose;
    private final String typeId;
    private final String typeTitle;
    /**
     * A drawable resource id, set directly on an ImageView and also sent on as a string extra.
     */
    private final int typeIcon;

    /**
     * gameOpen and gameClose keep the times exactly as the game list passed them; nothing here
     * parses them.
     */
    public GameItem(String gameId, String gameTitle, String gameMarket, String gameOpen, String gameClose,
                    String typeId, String typeTitle, int typeIcon) {
        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameMarket = gameMarket;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.typeIcon = typeIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameMarket() {
        return gameMarket;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public String getGameClose() {
        return gameClose;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    /** A drawable resource id. */
    public int getTypeIcon() {
        return typeIcon;
    }
}

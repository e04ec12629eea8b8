package wheel;

/**
 * Stand-in for the lucky-wheel library's item (the library is not served by any registry here):
 * one segment of a {@link LuckyWheelView}.
 */
public class WheelItem {
    /** The text drawn in the segment. */
    public String label;
    /** The segment's share of the random spins a touch starts; 0 on every item gives equal shares. */
    public int weight;
    /** The segment's fill colour (ARGB). */
    public int color;
}

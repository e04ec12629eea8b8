/*
 * Pairs a bet type name with its payout text; both are strings, shown as given and fixed at
 * construction.
 */
package m2;

/** One row of the game rate list: a bet type and what it pays for the minimum bid. */
public class RateItem {
    private final String name;
    private final String rate;

    public RateItem(String name, String rate) {
        this.name = name;
        this.rate = rate;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}

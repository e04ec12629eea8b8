/*
 * Immutable wrapper for one allowed number; toString returns it unchanged, so ArrayAdapter rows
 * need no custom binding.
 */
package bidding;

/** One number the server allows for a bid type (a digit or a pana). */
public class NumberItem {
    private final String number;

    public NumberItem(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    /** The text the suggestion list shows and puts into the field when picked. */
    @Override
    public String toString() {
        return number;
    }
}

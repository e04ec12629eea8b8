/*
 * Yields the values of an arithmetic progression one int at a time as a kotlin IntIterator;
 * hasNext stays true until the element equal to last has been handed out.
 */
package c7;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

final public class IntProgressionIterator extends IntIterator {
    /**
     * Iterates first, first+step, and so on, stopping only when the current value equals last
     * exactly; last itself is returned once.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.finalElement = last;
        // The progression is empty when step points away from last, e.g. first 5, last 1, step 1.
        boolean lastAvailable = (step > 0) ? first <= last : first >= last;
        this.hasNext = lastAvailable;
        // An empty progression starts at last with hasNext false, so nextInt throws at once.
        this.next = lastAvailable ? first : finalElement;
    }

    private final int step;
    private final int finalElement;
    private boolean hasNext;
    private int next;

    @Override
    public int nextInt() {
        // Example: first 1, last 7, step 3 returns 1, 4, 7, and hasNext turns false on 7.
        int value = next;
        if (value != finalElement) {
            next += step;
        } else {
            // Reaching last with hasNext already false means last was already returned.
            if (!hasNext) throw new NoSuchElementException();
            hasNext = false;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }
}

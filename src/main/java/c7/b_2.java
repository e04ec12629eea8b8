package c7;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

final public class b_2 extends IntIterator {
    /**
     * Iterates first, first+step, and so on, stopping only when the current value equals last
     * exactly; last itself is returned once.
     */
    public b_2(int first, int last, int step) {
        this.q = step;
        this.n = last;
        // The progression is empty when step points away from last, e.g. first 5, last 1, step 1.
        boolean lastAvailable = (step > 0) ? first <= last : first >= last;
        this.o = lastAvailable;
        this.p = lastAvailable ? first : n;
    }

    private final int q;
    private final int n;
    private boolean o;
    private int p;

    @Override
    public int nextInt() {
        int value = p;
        if (value != n) {
            p += q;
        } else {
            // Reaching last with o already false means last was already returned.
            if (!o) throw new NoSuchElementException();
            o = false;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return o;
    }
}

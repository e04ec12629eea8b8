/*
 * A closed int range with step 1, built on kotlin's IntProgression, that adds value equality,
 * hashing and a start..end text form. A range is empty when first is greater than last, and all
 * empty ranges compare equal and hash alike. The single EMPTY instance is shared through empty()
 * and Companion.getEMPTY().
 */
package c7;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

final public class IntRange extends IntProgression {
    /**
     * Static holder that gives callers the getEMPTY() accessor; Ranges.until uses it.
     */
    final public static Companion Companion = new Companion(null);
    /**
     * Empty because start 1 exceeds end 0.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);


    /**
     * Creates a range from [start] to [endInclusive].
     */
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /**
     * Returns the shared empty range.
     */
    public static final IntRange empty() {
        return EMPTY;
    }

    /**
     * Checks if the range is empty.
     */
    @Override
    public boolean isEmpty() {
        // Example: 3..3 holds one value and is not empty; 4..3 is empty.
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // All empty ranges are equal whatever their bounds, which matches the shared hash of
            // -1 below.
            if (isEmpty() && ((IntRange) other).isEmpty())
                return true;
            // Example: 2..5 equals another 2..5 but not 2..6.
            return (getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty())
            return -1;
        // Example: 2..5 hashes to 31 * 2 + 5 = 67.
        return 31 * getFirst() + getLast();
    }

    @Override
    public String toString() {
        // Empty ranges print their bounds too, so EMPTY prints "1..0".
        return getFirst() + ".." + getLast();
    }

  

    /**
     * The upper bound of the range.
     */
    public Integer getEndInclusive() {
        // Returns the bound boxed as an Integer.
        return getLast();
    }

    /**
     * The lower bound of the range.
     */
    public Integer getStart() {
        return getFirst();
    }

    /**
     * The marker argument is ignored; every instance hands out the same shared empty range.
     */
    final public static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        final public IntRange getEMPTY() {
            return IntRange.empty();
        }
    }
}

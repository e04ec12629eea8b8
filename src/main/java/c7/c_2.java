package c7;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

final public class c_2 extends IntProgression {
    final public static a_2 s = new a_2(null);
    /**
     * Empty because start 1 exceeds end 0.
     */
    private static final c_2 r = new c_2(1, 0);


    /**
     * Creates a range from [start] to [endInclusive].
     */
    public c_2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    /**
     * Returns the shared empty range.
     */
    public static final c_2 i() {
        return r;
    }

    /**
     * Checks if the range is empty.
     */
    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof c_2) {
            // All empty ranges are equal whatever their bounds, which matches the shared hash of
            // -1 below.
            if (isEmpty() && ((c_2) other).isEmpty())
                return true;
            return (getFirst() == ((c_2) other).getFirst() && getLast() == ((c_2) other).getLast());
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
        return getFirst() + ".." + getLast();
    }

  

    /**
     * The upper bound of the range.
     */
    public Integer j() {
        return getLast();
    }

    /**
     * The lower bound of the range.
     */
    public Integer m() {
        return getFirst();
    }

    /**
     * The marker argument is ignored; every instance hands out the same shared empty range.
     */
    final public static class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        final public c_2 a() {
            return c_2.i();
        }
    }
}

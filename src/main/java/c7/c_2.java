package c7;

import y6.g_2;

final public class c_2 extends c7.a_2 {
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
        return c() > e();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof c_2) {
            // All empty ranges are equal whatever their bounds, which matches the shared hash of
            // -1 below.
            if (isEmpty() && ((c_2) other).isEmpty())
                return true;
            return (c() == ((c_2) other).c() && e() == ((c_2) other).e());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (isEmpty())
            return -1;
        // Example: 2..5 hashes to 31 * 2 + 5 = 67.
        return 31 * c() + e();
    }

    @Override
    public String toString() {
        return c() + ".." + e();
    }

  

    /**
     * The upper bound of the range.
     */
    public Integer j() {
        return e();
    }

    /**
     * The lower bound of the range.
     */
    public Integer m() {
        return c();
    }

    /**
     * The marker argument is ignored; every instance hands out the same shared empty range.
     */
    final public static class a_2 {
        private a_2() {
        }

        public a_2(g_2 marker) {
            this();
        }

        final public c_2 a() {
            return c_2.i();
        }
    }
}

package c7;

import kotlin.ranges.IntProgression;

class f_2 extends e_2 {
	public static int a(int a, int b) {
		return a >= b ? a : b;
	}

	public static int b(int a, int b) {
		return a <= b ? a : b;
	}

	/**
	 * Ensures that this value lies in the specified range [minimum, maximum].
	 *
	 * @return this value if it's in the range, or [minimum] if this value is less than
	 * minimum, or [maximum] if this value is greater than maximum.
	 */
	public static int c(int value, int minimum, int maximum) {

		// An inverted bound pair is rejected rather than clamped; equal bounds are allowed and
		// always return that bound.
		if (minimum > maximum) {
			throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
		}
		// Example: value 12 with range 0..10 gives 10, and -3 gives 0.
		if (value < minimum) return minimum;
		if (value > maximum) return maximum;
		return value;
	}

	/**
	 * Returns a progression from [a] down to [b] with a step "-1".
	 */
	public static IntProgression d(int a, int b) {
		return IntProgression.Companion.fromClosedRange(a, b, -1);
	}

	/**
	 * b is exclusive, so a..b covers a through b - 1.
	 */
	public static IntRange e(int a, int b) {
		// At Integer.MIN_VALUE, b - 1 would wrap to Integer.MAX_VALUE, so the empty range is
		// returned instead.
		if (b <= Integer.MIN_VALUE) {
			return IntRange.Companion.getEMPTY();
		}
		return new IntRange(a, b - 1);
	}
}

/*
 * Static clamping helpers and range builders over IntRange and kotlin's IntProgression; every
 * member here is static, so nothing depends on an instance.
 */
package c7;

import kotlin.ranges.IntProgression;

class Ranges extends RangesBase {
	public static int coerceAtLeast(int value, int minimumValue) {
		// Example: value 3 with minimum 5 gives 5; value 8 gives 8.
		return value >= minimumValue ? value : minimumValue;
	}

	public static int coerceAtMost(int value, int maximumValue) {
		// Example: value 8 with maximum 5 gives 5.
		return value <= maximumValue ? value : maximumValue;
	}

	/**
	 * Ensures that this value lies in the specified range [minimum, maximum].
	 *
	 * @return this value if it's in the range, or [minimum] if this value is less than
	 * minimum, or [maximum] if this value is greater than maximum.
	 */
	public static int coerceIn(int value, int minimum, int maximum) {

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
	 * Returns a progression from [start] down to [end] with a step "-1".
	 */
	public static IntProgression downTo(int start, int end) {
		// Example: downTo(5, 2) yields 5, 4, 3, 2; when start is below end the progression is
		// empty.
		return IntProgression.Companion.fromClosedRange(start, end, -1);
	}

	/**
	 * end is exclusive, so start..end covers start through end - 1.
	 */
	public static IntRange until(int start, int end) {
		// At Integer.MIN_VALUE, end - 1 would wrap to Integer.MAX_VALUE, so the empty range is
		// returned instead.
		if (end <= Integer.MIN_VALUE) {
			return IntRange.Companion.getEMPTY();
		}
		// Example: until(0, 3) gives 0..2, and until(3, 3) gives the empty 3..2.
		return new IntRange(start, end - 1);
	}
}

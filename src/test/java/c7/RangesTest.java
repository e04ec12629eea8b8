/*
 * Pins the behaviour of this package's IntRange, Ranges and IntProgressionIterator: equality, hash
 * and text of ranges, the end-exclusive until, clamping with coerceIn, and counting down with
 * downTo.
 */
package c7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.ranges.IntProgression;

import org.junit.Test;

public class RangesTest {
    @Test
    public void rangesCompareByBoundsAndAllEmptyOnesAreEqual() {
        assertEquals(new IntRange(2, 5), new IntRange(2, 5));
        assertNotEquals(new IntRange(2, 5), new IntRange(2, 6));
        // Any two empty ranges are equal whatever their bounds, such as 3..1 and 9..0.
        assertEquals(new IntRange(3, 1), new IntRange(9, 0));
        // The hash of 2..5 is fixed at 67, and every empty range hashes to -1, which keeps hashing
        // consistent with the equality above.
        assertEquals(67, new IntRange(2, 5).hashCode());
        assertEquals(-1, new IntRange(3, 1).hashCode());
        assertEquals("2..5", new IntRange(2, 5).toString());
    }

    @Test
    public void untilExcludesTheEnd() {
        assertEquals(new IntRange(0, 9), Ranges.until(0, 10));
        // No int lies below Integer.MIN_VALUE, so an exclusive end there must leave an empty
        // range.
        assertTrue(Ranges.until(0, Integer.MIN_VALUE).isEmpty());
    }

    @Test
    public void coerceInClampsAndRefusesAnInvertedRange() {
        assertEquals(10, Ranges.coerceIn(12, 0, 10));
        assertEquals(0, Ranges.coerceIn(-3, 0, 10));
        assertEquals(4, Ranges.coerceIn(4, 0, 10));
        // A minimum above the maximum throws; neither bound is chosen.
        assertThrows(IllegalArgumentException.class, () -> Ranges.coerceIn(1, 5, 2));
    }

    @Test
    public void downToStepsBackAndEnds() {
        IntProgression down = Ranges.downTo(5, 1);
        // The iterator is built from the progression's first, last and step, so it counts 5 down
        // to 1.
        IntProgressionIterator it = new IntProgressionIterator(down.getFirst(), down.getLast(), down.getStep());
        List<Integer> seen = new ArrayList<>();
        while (it.hasNext()) seen.add(it.nextInt());
        assertEquals(List.of(5, 4, 3, 2, 1), seen);
        // Once the last value has been returned, nextInt throws instead of returning anything
        // more.
        assertThrows(NoSuchElementException.class, it::nextInt);
    }
}

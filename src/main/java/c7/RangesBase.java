package c7;

/** The ranges part that Ranges builds on; it holds nothing of its own. */
class RangesBase {
}

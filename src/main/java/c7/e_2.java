package c7;

/** The ranges part that f_2 builds on; it holds nothing of its own. */
class e_2 {
}

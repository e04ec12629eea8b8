/*
 * Adds nothing to ArrayAdapter: each row shows NumberItem.toString(), and that same text is what
 * the inherited filter matches against the typed input.
 */
package bidding;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The suggestions of the digit field: the allowed numbers in rows of the given TextView layout,
 * filtered by what is typed (the numbers that start with it).
 */
public class NumberAdapter extends ArrayAdapter<NumberItem> {
    public NumberAdapter(Context context, int rowLayout, List<NumberItem> numbers) {
        super(context, rowLayout, numbers);
    }
}

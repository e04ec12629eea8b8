/*
 * Implemented by whoever owns BidAdapter's list and must edit it.
 */
package bidding;

/** Told when the user removes a bid row; the position is the row's place in the bid list. */
public interface OnBidRemovedListener {
    void onBidRemoved(int position);
}

package com.dorritro.golden_lib.codapkga6_golden;

/** Told how a UPI payment ended. */
public interface UpiPaymentListener {
    /** The UPI app answered; the result says whether the payment succeeded, was submitted or failed. */
    void onTransactionCompleted(UpiPaymentResult result);

    /** The UPI app gave no answer: the user backed out of it. */
    void onTransactionCancelled();
}

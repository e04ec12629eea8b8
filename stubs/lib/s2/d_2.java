package s2;

/**
 * Stand-in for the "any UPI app" payment library's status listener (obfuscated as s2.d_2; the
 * library is not served by any registry here). The payment calls {@link #d(f_2)} with the UPI
 * app's answer and then one of success, failed or submitted; with no answer it calls only
 * cancelled.
 */
public interface d_2 {
    /** The payment was cancelled: the UPI app gave no answer. */
    void a();

    /** The payment failed. */
    void b();

    /** The payment succeeded. */
    void c();

    /** The UPI app answered; the details come before the outcome. */
    void d(f_2 details);

    /** The payment was submitted and is not settled yet. */
    void e();
}

/*
 * b() opens no UPI app, unlike the library. It posts one answer to the main thread, and that
 * answer is cancelled unless setNextOutcomeForTests chose another outcome first.
 */
package s2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the "any UPI app" payment library (obfuscated as s2.g_2, with its builder s2.g_2.b_2;
 * the library is not served by any registry here). The real library lets the user pay with any
 * UPI app on the device and reports the app's answer. This is billing, and no UPI app can pay
 * here: every payment is answered unpaid (cancelled, with no answer from an app) unless a test
 * sets the outcome of the next payment with {@link #setNextOutcomeForTests}.
 */
public class g_2 {
    /** How a payment can end. */
    public enum Outcome {
        CANCELLED, FAILURE, SUBMITTED, SUCCESS
    }

    private static Outcome nextOutcome;

    private final String transactionId;
    private final String transactionRefId;
    private final String amount;
    private d_2 listener;

    /**
     * For tests only: the outcome of the next payment (only that one; the ones after it are unpaid
     * again). Null keeps every payment unpaid.
     */
    public static synchronized void setNextOutcomeForTests(Outcome outcome) {
        nextOutcome = outcome;
    }

    private static synchronized Outcome takeOutcome() {
        Outcome outcome = nextOutcome == null ? Outcome.CANCELLED : nextOutcome;
        nextOutcome = null;
        return outcome;
    }

    private g_2(b_2 builder) {
        transactionId = builder.transactionId;
        transactionRefId = builder.transactionRefId;
        amount = builder.amount;
    }

    /** Sets the listener (setPaymentStatusListener). */
    public void a(d_2 listener) {
        this.listener = listener;
    }

    /** Starts the payment (startPayment); the answer reaches the listener on the main thread. */
    public void b() {
        // The test outcome is taken when the payment starts, so an outcome set after b() applies
        // to the next payment instead.
        final Outcome outcome = takeOutcome();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (outcome == Outcome.CANCELLED) {
                    listener.a();
                    return;
                }
                listener.d(new f_2(transactionId, outcome == Outcome.FAILURE ? "ZD" : "00",
                        outcome == Outcome.SUCCESS ? "TEST" + transactionRefId : "", outcome.name(),
                        transactionRefId, amount));
                if (outcome == Outcome.SUCCESS) {
                    listener.c();
                } else if (outcome == Outcome.SUBMITTED) {
                    listener.e();
                } else {
                    listener.b();
                }
            }
        });
    }

    /** The payment's builder (EasyUpiPayment-style Builder). */
    public static class b_2 {
        private Activity activity;
        /**
         * The payee name and description are stored but never read here, whereas the library puts
         * them into the UPI request.
         */
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String description;
        private String amount;

        /** The paying screen (with). */
        public b_2 h(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** The payee's UPI id (setPayeeVpa). */
        public b_2 e(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        /** The payee's name (setPayeeName). */
        public b_2 d(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        /** The transaction id (setTransactionId). */
        public b_2 f(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /** The transaction reference id (setTransactionRefId). */
        public b_2 g(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        /** The note shown in the UPI app (setDescription). */
        public b_2 c(String description) {
            this.description = description;
            return this;
        }

        /** The amount, a decimal number (setAmount). */
        public b_2 b(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * The payment (build).
         *
         * @throws IllegalStateException when the screen, UPI id, transaction id or amount is missing
         */
        public g_2 a() {
            if (activity == null) {
                throw new IllegalStateException("Activity must be set");
            }
            if (payeeVpa == null || !payeeVpa.contains("@")) {
                throw new IllegalStateException("Payee UPI id must be set");
            }
            if (transactionId == null || transactionId.isEmpty()) {
                throw new IllegalStateException("Transaction id must be set");
            }
            if (amount == null || !amount.matches("\\d+\\.\\d*")) {
                throw new IllegalStateException("Amount must be a decimal number");
            }
            return new g_2(this);
        }
    }
}

package com.dorritro.golden_lib.codapkga6_golden;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A payment through one UPI app: it opens the chosen app with a {@code upi://pay} request and
 * hands the app's answer to the listener. The answer comes back as the activity result of the
 * paying screen, which must be an AndroidX {@link ComponentActivity} (every AppCompatActivity is):
 * the payment registers for that result with the screen's ActivityResultRegistry, so the screen
 * needs no code of its own to forward it.
 */
public class UpiPayment2 {
    /**
     * Gives each payment its own registry key, so payments started from one screen never share a
     * key.
     */
    private static final AtomicInteger PAYMENTS = new AtomicInteger();

    private final ComponentActivity activity;
    private final PaymentApp paymentApp;
    private final Uri request;
    private final String amount;
    /**
     * Optional; while it is null an answer is dropped.
     */
    private UpiPaymentListener listener;

    private UpiPayment2(ComponentActivity activity, PaymentApp paymentApp, Uri request, String amount) {
        this.activity = activity;
        this.paymentApp = paymentApp;
        this.request = request;
        this.amount = amount;
    }

    public void setPaymentStatusListener(UpiPaymentListener listener) {
        this.listener = listener;
    }

    /** The request the UPI app is opened with. */
    public Uri getRequest() {
        return request;
    }

    /** Opens the UPI app; its answer reaches the listener when the user comes back. */
    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, request);
        intent.setPackage(paymentApp.getPackageName());
        // A one-slot array lets the callback reach the launcher, which exists only after register
        // returns.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // Registering with the registry directly has no lifecycle requirement, so a payment can
        // start at any time; in exchange the launcher must be unregistered by hand, which the
        // callback and the catch do.
        launcher[0] = activity.getActivityResultRegistry().register(
                "upi_payment_" + PAYMENTS.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Unregistering first frees the key and callback, so each launcher serves
                        // exactly one answer.
                        launcher[0].unregister();
                        answer(result.getData());
                    }
                });
        try {
            launcher[0].launch(intent);
        } catch (ActivityNotFoundException e) {
            // the app is there but takes no UPI request: nothing was paid
            launcher[0].unregister();
            // With no data the listener hears onTransactionCancelled.
            answer(null);
        }
    }

    /** A UPI app answers in the result's "response" extra; no answer means the user backed out. */
    private void answer(Intent data) {
        if (listener == null) {
            return;
        }
        // A null result intent and a missing or blank response extra both count as cancellation;
        // only non-blank text is parsed.
        String response = data == null ? null : data.getStringExtra("response");
        if (response == null || response.trim().isEmpty()) {
            listener.onTransactionCancelled();
        } else {
            // The amount passed on is the one requested in the builder, not one read from the
            // app's answer.
            listener.onTransactionCompleted(UpiPaymentResult.parse(response, amount));
        }
    }

    /** Collects a payment's details; {@link #build()} checks them. */
    public static class UpiPaymentBuilder {
        /**
         * Held as a plain Activity so any screen can start a builder; build rejects it unless it
         * is a ComponentActivity.
         */
        private final Activity activity;
        private PaymentApp paymentApp;
        private String payeeVpa;
        private String payeeName;
        private String transactionId;
        private String transactionRefId;
        private String merchantCode;
        private String description;
        private String amount;

        public UpiPaymentBuilder(Activity activity) {
            this.activity = activity;
        }

        public UpiPaymentBuilder setPaymentApp(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public UpiPaymentBuilder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public UpiPaymentBuilder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public UpiPaymentBuilder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public UpiPaymentBuilder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public UpiPaymentBuilder setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
            return this;
        }

        public UpiPaymentBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** The amount in rupees with a decimal point, such as "500.0" or "500.00". */
        public UpiPaymentBuilder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * The payment, once its details hold: a UPI id (name@handle), payee name, transaction id and
         * reference, a decimal amount, and the chosen app installed on the device.
         *
         * @throws IllegalStateException when a detail is missing or wrong, or the app is not installed
         */
        public UpiPayment2 build() {
            // Checks run in this order and the first one that fails throws, so only that detail's
            // message is reported.
            if (!(activity instanceof ComponentActivity)) {
                throw new IllegalStateException("The paying screen must be an AndroidX ComponentActivity");
            }
            if (paymentApp == null) {
                throw new IllegalStateException("Choose the UPI app to pay with");
            }
            if (payeeVpa == null || !payeeVpa.matches("^[\\w.\\-]+@[\\w\\-]+$")) {
                throw new IllegalStateException("Payee UPI id should be valid, such as name@bank");
            }
            if (isBlank(payeeName)) {
                throw new IllegalStateException("Payee name is required");
            }
            if (isBlank(transactionId)) {
                throw new IllegalStateException("Transaction id is required");
            }
            if (isBlank(transactionRefId)) {
                throw new IllegalStateException("Transaction reference id is required");
            }
            // Digits, a point, then any number of digits: 500.00 and 500. pass, while 500, .5 and
            // -5.0 fail.
            if (amount == null || !amount.matches("\\d+\\.\\d*")) {
                throw new IllegalStateException("Amount should be a positive decimal number, such as 100.00");
            }
            try {
                // getPackageInfo throws NameNotFoundException when the package isn't installed,
                // which becomes the same IllegalStateException as the other checks.
                activity.getPackageManager().getPackageInfo(paymentApp.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("The UPI app " + paymentApp.getPackageName() + " is not installed");
            }
            // Uri.Builder encodes each value, so spaces or ampersands in a name or note don't
            // break the query. Parameters go in the order pa, pn, tid, tr, the optional tn, am, cu
            // fixed to INR, and the optional mc.
            Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay")
                    .appendQueryParameter("pa", payeeVpa)
                    .appendQueryParameter("pn", payeeName)
                    .appendQueryParameter("tid", transactionId)
                    .appendQueryParameter("tr", transactionRefId);
            // A blank description leaves out tn entirely rather than sending it empty.
            if (!isBlank(description)) {
                uri.appendQueryParameter("tn", description);
            }
            uri.appendQueryParameter("am", amount).appendQueryParameter("cu", "INR");
            if (!isBlank(merchantCode)) {
                uri.appendQueryParameter("mc", merchantCode);
            }
            // The cast holds because the first check rejected any other Activity.
            return new UpiPayment2((ComponentActivity) activity, paymentApp, uri.build(), amount);
        }

        private static boolean isBlank(String value) {
            // Null, empty and whitespace-only text all count as blank.
            return value == null || value.trim().isEmpty();
        }
    }
}

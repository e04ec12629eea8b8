/*
 * Names the UPI apps a payment may go to. Each package name both restricts the payment intent to
 * that app and is checked for installation before a payment is built.
 */
package com.dorritro.golden_lib.codapkga6_golden;

/** The UPI apps a payment can be sent to, each with its Android package name. */
public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

/*
 * Holds a UPI app's answer split into fields, together with the amount that was requested. parse
 * reads the key=value text, maps its Status to the three-value enum and keeps the other fields as
 * text, null when absent. The getters return these values unchanged.
 */
package com.dorritro.golden_lib.codapkga6_golden;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A UPI app's answer to a payment, read from the "response" text it returns
 * ("txnId=..&responseCode=..&Status=SUCCESS&ApprovalRefNo=..&txnRef=.."), with the amount that was
 * asked for.
 */
public class UpiPaymentResult {
    /** How the payment ended, by the answer's Status field. */
    public enum Status {
        SUCCESS, SUBMITTED, FAILURE
    }

    private final String transactionId;
    private final String responseCode;
    private final String approvalRefNo;
    private final Status status;
    private final String transactionRefId;
    /**
     * The amount given by the caller, not a value read from the answer.
     */
    private final String amount;

    UpiPaymentResult(String transactionId, String responseCode, String approvalRefNo, Status status,
                     String transactionRefId, String amount) {
        this.transactionId = transactionId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.transactionRefId = transactionRefId;
        this.amount = amount;
    }

    /**
     * Reads an answer. Field names are taken in any letter case; a Status other than SUCCESS or
     * SUBMITTED (FAILURE, or none at all) counts as a failure.
     */
    static UpiPaymentResult parse(String response, String amount) {
        Map<String, String> fields = new HashMap<>();
        // Pairs are split on &, and each pair on its first =, so a value may itself contain '='.
        // Pairs with no '=' or with '=' first are dropped, and a repeated key keeps its last
        // value.
        for (String pair : response.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Keys are lower-cased, so txnId, TXNID and txnid all land under txnid, which the
                // lookups below rely on.
                fields.put(pair.substring(0, eq).trim().toLowerCase(Locale.ROOT), pair.substring(eq + 1).trim());
            }
        }
        // Status=success reads as SUCCESS and Status=Submitted as SUBMITTED; any other value, or
        // no Status at all, gives FAILURE.
        String state = fields.containsKey("status") ? fields.get("status").toUpperCase(Locale.ROOT) : "";
        Status status = state.equals("SUCCESS") ? Status.SUCCESS
                : state.equals("SUBMITTED") ? Status.SUBMITTED : Status.FAILURE;
        return new UpiPaymentResult(fields.get("txnid"), fields.get("responsecode"), fields.get("approvalrefno"),
                status, fields.get("txnref"), amount);
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getApprovalRefNo() {
        return approvalRefNo;
    }

    public Status getStatus() {
        return status;
    }

    public String getTransactionRefId() {
        return transactionRefId;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "UpiPaymentResult{transactionId='" + transactionId + "', responseCode='" + responseCode
                + "', approvalRefNo='" + approvalRefNo + "', status=" + status + ", transactionRefId='"
                + transactionRefId + "', amount='" + amount + "'}";
    }
}

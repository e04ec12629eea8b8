/*
 * Keeps six string fields of one payment reply, fixed by the package-private constructor and
 * joined by toString.
 */
package s2;

/**
 * Stand-in for the "any UPI app" payment library's transaction details (obfuscated as s2.f_2): the
 * UPI app's answer to one payment.
 */
public class f_2 {
    private final String transactionId;
    private final String responseCode;
    private final String approvalRefNo;
    private final String status;
    private final String transactionRefId;
    private final String amount;

    f_2(String transactionId, String responseCode, String approvalRefNo, String status, String transactionRefId,
        String amount) {
        this.transactionId = transactionId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.transactionRefId = transactionRefId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', responseCode='" + responseCode
                + "', approvalRefNo='" + approvalRefNo + "', status='" + status + "', transactionRefId='"
                + transactionRefId + "', amount='" + amount + "'}";
    }
}

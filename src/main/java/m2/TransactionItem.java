/*
 * Holds one wallet history entry, filled through setters with one setter per server field and no
 * checks or defaults. Every field is null until its setter runs, so a reader must handle null for
 * any field the server left out. Values stay the strings the server sent: amount is not parsed,
 * and the date keeps its text form.
 */
package m2;

/**
 * One wallet history entry as wallet_history.php lists it: the entry's id and transaction id, its
 * type ("WALLET"), title, subject and description, whether it is a credit or a debit (t_type "cr"
 * or "dr"), the amount, the date ("yyyy-MM-dd HH:mm:ss"), the status and, for a paid request, the
 * file name of its receipt image.
 */
public class TransactionItem {
    /**
     * No constructor is declared, so only Java's default one exists and an entry is built empty,
     * then filled field by field.
     */
    private String id;
    private String transId;
    private String type;
    private String title;
    private String subject;
    private String description;
    /**
     * Kept as the raw code; telling a credit from a debit is a string comparison with "cr" or
     * "dr", left to the reader.
     */
    private String tType;
    /**
     * A string, so summing amounts means parsing each one first.
     */
    private String amount;
    private String date;
    private String status;
    private String reqReceipt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** "cr" for a credit, "dr" for a debit. */
    public String getTType() {
        return tType;
    }

    public void setTType(String tType) {
        this.tType = tType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** The receipt's file name under the server's wallet upload folder, or null when it has none. */
    public String getReqReceipt() {
        return reqReceipt;
    }

    public void setReqReceipt(String reqReceipt) {
        this.reqReceipt = reqReceipt;
    }
}

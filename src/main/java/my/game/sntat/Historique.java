/*
 * Holds one history record as six plain strings. Nothing is parsed or checked, and every field can
 * be read or replaced after construction, either through the getters and setters or directly from
 * this package.
 */
package my.game.sntat;

public class Historique {
    /**
     * Fields are package-private, so code in this package can bypass the accessors.
     */
    String amout;
    String natureTransaction;
    String typeOperation;
    String transaction;
    String type;
    String createdAt;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles and
     * silently fills the wrong fields.
     */
    public Historique(String amout, String natureTransaction, String typeOperation, String transaction, String type, String createdAt) {
        this.amout = amout;
        this.natureTransaction = natureTransaction;
        this.typeOperation = typeOperation;
        this.transaction = transaction;
        this.type = type;
        this.createdAt = createdAt;
    }

    public String getAmout() {
        return amout;
    }

    public void setAmout(String amout) {
        this.amout = amout;
    }

    public String getNatureTransaction() {
        return natureTransaction;
    }

    public void setNatureTransaction(String natureTransaction) {
        this.natureTransaction = natureTransaction;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public void setTypeOperation(String typeOperation) {
        this.typeOperation = typeOperation;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}

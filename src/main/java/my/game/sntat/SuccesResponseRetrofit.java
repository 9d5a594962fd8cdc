/*
 * Holds one success value as a string, with a getter and a setter.
 */
package my.game.sntat;

public class SuccesResponseRetrofit {
    String success;

    public SuccesResponseRetrofit(String success) {
        this.success = success;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}

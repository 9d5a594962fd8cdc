// Part of the backend stand-in (see Backend): the wallet's records beside the balances (State.User):
// each user's transactions, as the history lists them, and the cash-out requests waiting for an
// operator.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WalletState {

    /** user id -> the user's transactions as the history lists them, newest first */
    final Map<Integer, List<JSONObject>> transactions = new HashMap<>();
    /** The cash-out requests, as sent, with the user id under "userId". */
    public final List<JSONObject> cashOuts = new ArrayList<>();

    /**
     * Records a movement of the user's balance: typeOperation "debit" for what comes in, "credit"
     * for what goes out; nature "point" or "diamond"; type the history's category.
     */
    public synchronized void record(State.User user, long amount, String nature, String typeOperation, String transaction, String type) {
        try {
            JSONObject row = new JSONObject()
                    .put("amount", String.valueOf(amount))
                    .put("nature_transaction", nature)
                    .put("type_operation", typeOperation)
                    .put("transaction", transaction)
                    .put("type", type)
                    .put("created_at", new JSONObject().put("$date", new JSONObject()
                            .put("$numberLong", String.valueOf(System.currentTimeMillis()))));
            transactions.computeIfAbsent(user.id, id -> new ArrayList<>()).add(0, row);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's transactions, newest first. */
    public synchronized List<JSONObject> of(State.User user) {
        return new ArrayList<>(transactions.getOrDefault(user.id, new ArrayList<>()));
    }
}

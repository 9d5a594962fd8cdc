// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLActuality ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.List;

final class ActualityHandler extends BaseHandler {

    ActualityHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "FNKNDNHFHTG58RHY75GYYH7T":
                return history(request);
            default:
                return null;
        }
    }

    // ---- profile and wallet

    /** The user's transactions, newest first, from the first one's day to today. */
    private JSONObject history(Request request) throws JSONException {
        List<JSONObject> transactions = state.wallet.of(account(request));
        long first = transactions.isEmpty() ? System.currentTimeMillis()
                : transactions.get(transactions.size() - 1).getJSONObject("created_at").getJSONObject("$date").getLong("$numberLong");
        return new JSONObject()
                .put("startDate", Instant.ofEpochMilli(first).toString())
                .put("endDate", Instant.now().toString())
                .put("historiques", flatPage(request, transactions, 10));
    }
}

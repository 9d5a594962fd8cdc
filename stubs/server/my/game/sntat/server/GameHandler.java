// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLGame ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class GameHandler extends BaseHandler {

    /** questionGameActivity ends a round after the question at index 9. */
    private static final int QUESTIONS = 10;
    /** The fields of a question that the app is given (its answer stays on the server). */
    private static final String[] SHOWN = {"id", "type", "text", "niveau", "choixA", "choixB", "choixC", "choixD"};

    GameHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "HYFR5421QD54Z545ZSDXEDEED":
                return startRound(request);
            case "XWNAPODFKFR870F6D851R47R":
                return roundQuestions(request);
            case "XPZLOHNU52GT0T1G4T01R1E5":
                return help(request);
            case "BNHUJQ5D87ZS01Z458Z8E7ED":
                return answerQuestion(request);
            case "OU2DF458EZ02QSXA4ZAZDEGT":
                return roulettePrice(request);
            case "AKIHGF01WC4G57R7GZ2FE47J":
                return spin(request);
            default:
                return null;
        }
    }

    // ---- question game

    /**
     * A round paid in diamonds, with new questions drawn from the operator's bank; "success" once
     * the operator's rounds of the day are played.
     */
    private JSONObject startRound(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject game = state.data.getJSONObject("questions");
        if (state.games.playsToday(user) >= game.getInt("parJour")) {
            return success("false");
        }
        long price = game.getLong("prix");
        if (price > user.diamondAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        user.diamondAmount -= price;
        state.wallet.record(user, price, "diamond", "credit", "لعبة الأسئلة", "jeu");
        state.games.start(user, game.getJSONArray("liste"), QUESTIONS);
        return balances(user);
    }

    private JSONArray roundQuestions(Request request) throws JSONException {
        GameState.Round round = state.games.rounds.get(account(request).id);
        JSONArray questions = new JSONArray();
        for (int i = 0; round != null && i < round.questions.size(); i++) {
            questions.put(new JSONObject(round.questions.get(i), SHOWN));
        }
        return questions;
    }

    /** Once a round, the question at numQ is replaced by one of the bank that the round doesn't hold. */
    private JSONObject help(Request request) throws JSONException {
        GameState.Round round = state.games.rounds.get(account(request).id);
        int index = request.json().getInt("numQ");
        if (round == null || round.helped || index != round.answered) {
            throw new Refused(422, new JSONObject().put("message", "لا مساعدة"));
        }
        JSONArray bank = state.data.getJSONObject("questions").getJSONArray("liste");
        JSONObject other;
        do {
            other = bank.getJSONObject(GameState.RANDOM.nextInt(bank.length()));
        } while (round.questions.contains(other));
        round.questions.set(index, other);
        round.helped = true;
        return new JSONObject(other, SHOWN);
    }

    /**
     * The right answer to the round's next question gives its index as numQ, and after the last one
     * the operator's prize in points with the balances; any other answer ends the round with nothing.
     */
    private JSONObject answerQuestion(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        GameState.Round round = state.games.rounds.get(user.id);
        List<JSONObject> questions = round == null ? List.of() : round.questions;
        JSONObject asked = round == null ? null : questions.get(round.answered);
        if (asked == null || !asked.getString("id").equals(body.getString("MP5QSD35S5D154S"))
                || !asked.getString("reponse").equals(body.getString("FMP85EUYBNV741"))) {
            state.games.rounds.remove(user.id);
            return new JSONObject();
        }
        JSONObject answer = new JSONObject().put("numQ", round.answered++);
        if (round.answered < questions.size()) {
            return answer;
        }
        state.games.rounds.remove(user.id);
        long prize = state.data.getJSONObject("questions").getLong("gain");
        user.pointAmount += prize;
        state.wallet.record(user, prize, "point", "debit", "ربح لعبة الأسئلة", "jeu");
        return answer.put("diamondAmount", String.valueOf(user.diamondAmount)).put("pointAmount", String.valueOf(user.pointAmount));
    }

    // ---- roulette

    private JSONObject roulettePrice(Request request) throws JSONException {
        account(request);
        return new JSONObject().put("fortuneWheelPrice", state.data.getJSONObject("roulette").getString("fortuneWheelPrice"));
    }

    /**
     * A spin paid in diamonds: the segment is drawn by the operator's chances, and its value in
     * points is won.
     */
    private JSONObject spin(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject roulette = state.data.getJSONObject("roulette");
        long price = roulette.getLong("fortuneWheelPrice");
        if (price > user.diamondAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        JSONArray segments = roulette.getJSONArray("segments");
        int chances = 0;
        for (int i = 0; i < segments.length(); i++) {
            chances += segments.getJSONObject(i).getInt("chance");
        }
        int drawn = GameState.RANDOM.nextInt(chances);
        int interval = 0;
        while (drawn >= segments.getJSONObject(interval).getInt("chance")) {
            drawn -= segments.getJSONObject(interval++).getInt("chance");
        }
        int value = segments.getJSONObject(interval).getInt("value");
        user.diamondAmount -= price;
        user.pointAmount += value;
        state.wallet.record(user, price, "diamond", "credit", "عجلة الحظ", "roulette");
        if (value > 0) {
            state.wallet.record(user, value, "point", "debit", "ربح عجلة الحظ", "roulette");
        }
        state.games.spins.add(interval);
        return balances(user).put("interval", interval).put("value", value);
    }
}

// Part of the backend stand-in (see Backend): the games' rounds. A question round holds the questions
// drawn for it (from data.json "questions") and how many were answered right; the roulette keeps the
// segments it drew.
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class GameState {

    /** A question round. */
    public static final class Round {
        /** The questions of the round, answers included, in the order they are asked. */
        public final List<JSONObject> questions;
        /** How many questions were answered right so far. */
        public int answered;
        boolean helped;

        Round(List<JSONObject> questions) {
            this.questions = questions;
        }
    }

    static final Random RANDOM = new SecureRandom();
    /** user id -> the round being played */
    public final Map<Integer, Round> rounds = new HashMap<>();
    /** user id -> the days of the rounds the user paid for */
    final Map<Integer, List<LocalDate>> plays = new HashMap<>();
    /** The roulette segments drawn, oldest first. */
    public final List<Integer> spins = new ArrayList<>();

    /** Starts a round of count questions drawn from the bank, counting it as today's play. */
    synchronized Round start(State.User user, JSONArray bank, int count) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; i < bank.length(); i++) {
            all.add(bank.getJSONObject(i));
        }
        Collections.shuffle(all, RANDOM);
        Round round = new Round(new ArrayList<>(all.subList(0, count)));
        rounds.put(user.id, round);
        plays.computeIfAbsent(user.id, id -> new ArrayList<>()).add(LocalDate.now());
        return round;
    }

    synchronized int playsToday(State.User user) {
        return Collections.frequency(plays.getOrDefault(user.id, new ArrayList<>()), LocalDate.now());
    }
}

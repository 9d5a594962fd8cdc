// Part of the backend stand-in (see Backend): what the profile screens keep beside the account
// (State.User): the badges each user owns, when a name or picture last changed, and the questions
// sent to the admins with the answers an operator gives (answer).
package my.game.sntat.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProfileState {

    /** A question sent to the admins. */
    public static final class Question {
        public final int userId;
        public final String question;
        public String reponse = "";
        /** Whether the user has listed the question since it was answered. */
        boolean seen;

        Question(int userId, String question) {
            this.userId = userId;
            this.question = question;
        }
    }

    /** user id -> ids of the badges the user bought */
    final Map<Integer, Set<String>> badges = new HashMap<>();
    /** user id -> the day the name last changed */
    final Map<Integer, LocalDate> nameChanged = new HashMap<>();
    /** user id -> the day the picture last changed */
    final Map<Integer, LocalDate> pictureChanged = new HashMap<>();
    public final List<Question> questions = new ArrayList<>();

    Set<String> badgesOf(State.User user) {
        return badges.computeIfAbsent(user.id, id -> new HashSet<>());
    }

    public synchronized Question ask(State.User user, String question) {
        Question asked = new Question(user.id, question);
        questions.add(asked);
        return asked;
    }

    /** The operator answers the question. */
    public synchronized void answer(Question question, String reponse) {
        question.reponse = reponse;
        question.seen = false;
    }
}

// Part of the backend stand-in (see Backend): the notifications written for each user when something
// happens to them (a reaction, a comment, a reply, a gift, a friend request), read by the app's list.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationState {

    /** referral code -> the user's notifications, oldest first, each under its id */
    private final Map<String, List<JSONObject>> byUser = new HashMap<>();
    private int lastId;

    /**
     * Writes a notification for the user with that referral code. type is one the app's list shows:
     * reactPost, commentPost (open the post), reactComment, replyComment, reactReply (open the
     * comment), invitation; a gift takes the type of a reaction to what it was given on. commentId
     * and postId name the item ("" where there is none); message is the text shown.
     */
    public synchronized void notify(String codeparrainage, String type, String message, String commentId, String postId) {
        try {
            byUser.computeIfAbsent(codeparrainage, c -> new ArrayList<>()).add(new JSONObject()
                    .put("id", ++lastId)
                    .put("message", message)
                    .put("type", type)
                    .put("comment_id", commentId)
                    .put("post_id", postId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The user's notifications older than the one with id before (0: from the newest on), newest first. */
    public synchronized List<JSONObject> before(String codeparrainage, int before) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject notification : byUser.getOrDefault(codeparrainage, List.of())) {
            if (before == 0 || notification.optInt("id") < before) {
                found.add(0, notification);
            }
        }
        return found;
    }
}

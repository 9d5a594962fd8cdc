// Part of the backend stand-in (see Backend): the comments on posts (posts are referred to by id),
// the replies under them, and the reactions on both. Comments and replies share one sequence of
// ids, so an id names one of them whichever it is.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommentState {

    /** A comment on a post, or a reply when commentId is set. */
    public static final class Comment {
        public String id;
        public String postId;
        /** For a reply: the comment it is under, the reply it answers ("" for the comment) and that reply's author. */
        public String commentId;
        public String replyTo = "";
        public String userReply = "";
        /** The author: referral code, name, avatar and badge, as the app sent them. */
        public String code;
        public String name = "";
        public String image = "";
        public String badge = "";
        /** Text and image URL, each null when absent. */
        public String text;
        public String picture;
        /** A gift shown as a comment: its text, count and image (giftText null for a plain comment). */
        public String giftText;
        public String giftCount;
        public String giftImage;
        /** reactor's referral code -> reaction type */
        public final Map<String, String> reactions = new LinkedHashMap<>();

        /** The comment or reply as the app reads it, with the viewer's own reaction. */
        JSONObject json(String viewer, int replyCount) throws JSONException {
            JSONObject type = new JSONObject();
            if (giftText != null) {
                type.put("gift", new JSONObject().put("text", giftText).put("giftCount", giftCount).put("image", giftImage));
            } else {
                type.putOpt("text", text).putOpt("image", picture);
            }
            String own = reactions.get(viewer);
            JSONObject json = new JSONObject()
                    .put("_id", id)
                    .put("codeparrainage", code)
                    .put("name", name)
                    .put("image", image)
                    .put("badge", badge)
                    .put("reactCount", String.valueOf(reactions.size()))
                    .put("reaction", own == null ? "false" : own)
                    .put("type", type);
            if (commentId == null) {
                return json.put("commentCount", String.valueOf(replyCount));
            }
            return json.put("refComment", commentId).put("refReply", replyTo).put("userReply", userReply);
        }
    }

    /** Oldest first. */
    private final List<Comment> all = new ArrayList<>();
    private long lastId;

    synchronized void reset() {
        all.clear();
        lastId = 0;
    }

    public synchronized Comment add(Comment comment) {
        comment.id = String.valueOf(++lastId);
        all.add(comment);
        return comment;
    }

    /** The comment or reply of that id, or null. */
    public synchronized Comment find(String id) {
        for (Comment comment : all) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** The comments on the post, newest first. */
    public synchronized List<Comment> comments(String postId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : all) {
            if (comment.commentId == null && comment.postId.equals(postId)) {
                found.add(0, comment);
            }
        }
        return found;
    }

    /** The replies under the comment, newest first. */
    public synchronized List<Comment> replies(String commentId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : all) {
            if (commentId.equals(comment.commentId)) {
                found.add(0, comment);
            }
        }
        return found;
    }

    /** Removes the comment or reply; a comment goes with its replies. */
    public synchronized void remove(Comment comment) {
        all.removeIf(c -> c == comment || comment.id.equals(c.commentId));
    }
}

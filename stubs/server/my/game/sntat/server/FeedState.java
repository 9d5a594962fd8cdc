// Part of the backend stand-in (see Backend): the feed's state: the publications, with their reactions.
package my.game.sntat.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

public final class FeedState {

    /** A publication; add gives it its id and date. */
    public static final class Post {
        public String id;
        /** The author's State.User id. */
        public int authorId;
        /** "text", "image", "imageText", "video" or "videoText". */
        public String type = "text";
        public String text = "";
        /** The URLs of its images, served back by the stand-in. */
        public final List<String> images = new ArrayList<>();
        public String video = "";
        /** When it was published, in whole seconds as a server keeps it: yyyy-MM-dd'T'HH:mm:ss'.000000Z'. */
        public String createdAt;
        public int commentCount;
        /** State.User id -> "like", "heart", "smile", "angry" or "sad", in the order given. */
        public final Map<Integer, String> reactions = new LinkedHashMap<>();
        /** When it began trending (as createdAt), or null. */
        public String trendAt;
    }

    /** The publications, newest first. */
    public final List<Post> posts = new ArrayList<>();
    /** ANDROID_ID -> the reactions sent from that device. */
    final Map<String, Integer> reactionsByDevice = new HashMap<>();
    private long lastTime;

    synchronized void reset() {
        posts.clear();
        reactionsByDevice.clear();
    }

    /** Publishes the post, on top of the feed. */
    public synchronized Post add(Post post) {
        post.id = State.random(24);
        post.createdAt = now();
        posts.add(0, post);
        return post;
    }

    public synchronized Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    /** The posts that match, newest first, in a list of their own. */
    public synchronized List<Post> select(Predicate<Post> which) {
        List<Post> found = new ArrayList<>();
        for (Post post : posts) {
            if (which.test(post)) {
                found.add(post);
            }
        }
        return found;
    }

    /** The time now, one second after the last one given at least, so that dates order the posts. */
    synchronized String now() {
        lastTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastTime + 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.000000Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(lastTime));
    }
}

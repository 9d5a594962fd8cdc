// Part of the backend stand-in (see Backend): the posts of the feed.
package my.game.sntat.server;

import java.util.ArrayList;
import java.util.List;

public final class FeedState {

    /** A post: its author's account id, text, image URLs and video URL (text and video null when absent). */
    public static final class Post {
        public String id;
        public int authorId;
        public String text;
        public final List<String> images = new ArrayList<>();
        public String video;
        public int commentCount;
    }

    private final List<Post> posts = new ArrayList<>();

    synchronized void reset() {
        posts.clear();
    }

    public synchronized Post add(Post post) {
        post.id = "p" + (posts.size() + 1);
        posts.add(post);
        return post;
    }

    /** The post of that id, or null. */
    public synchronized Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }
}

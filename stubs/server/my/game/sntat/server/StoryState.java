// Part of the backend stand-in (see Backend): the stories, each with who viewed it and their reactions.
// A story lives 24 hours. Stories made of an image and music are kept with their start second; the
// stand-in renders no video from them: they are served as a video story whose media is the music
// and whose frame is the image.
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StoryState {

    public static final long LIFETIME_MILLIS = 24 * 60 * 60 * 1000L;
    /** Users whose stories one page of others' stories holds. */
    static final int USERS_PER_PAGE = 10;
    static final DateTimeFormatter CREATED_AT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'").withZone(ZoneOffset.UTC);

    public static final class Story {
        public final String id;
        /** The owner as the app sent it: codeparrainage, image, badge, name. */
        public final JSONObject owner;
        /** What the app sent as the story's type (text, image, imageText, video, videoText, imageMusic, imageMusicText). */
        public final String type;
        public final JSONObject content;
        /** The music's start second, for the image-and-music kinds. */
        public final String musicStart;
        public long createdAt = System.currentTimeMillis();
        /** viewer's codeparrainage -> {codeparrainage, badge, name, image, reacts} */
        public final Map<String, JSONObject> views = new LinkedHashMap<>();

        Story(String id, JSONObject owner, String type, JSONObject content, String musicStart) {
            this.id = id;
            this.owner = owner;
            this.type = type;
            this.content = content;
            this.musicStart = musicStart;
        }

        public String ownerCode() {
            return owner.optString("codeparrainage");
        }

        /** The story object of the story lists. */
        JSONObject json() throws JSONException {
            String shown = type.equals("imageMusic") ? "video" : type.equals("imageMusicText") ? "videoText" : type;
            return new JSONObject(owner.toString())
                    .put("created_at", CREATED_AT.format(Instant.ofEpochMilli(createdAt)))
                    .put("_id", id)
                    .put("type", shown)
                    .put("content", new JSONArray().put(content));
        }
    }

    public final List<Story> stories = new ArrayList<>();
    /** Ids of the stories their owners deleted, so that devices drop them from what they have seen. */
    public final List<String> deleted = new ArrayList<>();

    /** Keeps a new story of the owner ({codeparrainage, image, badge, name}). */
    public synchronized Story add(JSONObject owner, String type, JSONObject content, String musicStart) {
        Story story = new Story(State.random(24), owner, type, content, musicStart);
        stories.add(story);
        return story;
    }

    /** The stories of the last 24 hours, oldest first. */
    public synchronized List<Story> live() {
        List<Story> live = new ArrayList<>();
        for (Story story : stories) {
            if (System.currentTimeMillis() - story.createdAt < LIFETIME_MILLIS) {
                live.add(story);
            }
        }
        return live;
    }

    public synchronized Story find(String id) {
        for (Story story : live()) {
            if (story.id.equals(id)) {
                return story;
            }
        }
        return null;
    }

    public synchronized void delete(Story story) {
        deleted.add(story.id);
        stories.remove(story);
    }
}

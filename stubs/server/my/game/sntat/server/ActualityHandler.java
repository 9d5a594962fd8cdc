// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLActuality ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class ActualityHandler extends BaseHandler {

    ActualityHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "POY4T534DFV4EA4DSQX5346Xe":
                return newsFeed(request);
            case "G6E8RGS0d4ze8AZSZQEFRFRFB":
                return trendFeed(request);
            case "DEPILUKJHBGFD6QS5X63E5ZVT":
                return myPublications(request);
            case "LOHFVFX524BG2F4B245X2DF4B":
                return profileFeed(request);
            case "XAQD5ZQ458FER7S87ERZ8G7EP":
            case "APQHBXJEHBFJRHBHJRFCJEHJF":
                return videos(request, post -> true, false);
            case "SEF8E5R4GV8R65TG58YHJUWZZ":
                return videos(request, post -> post.trendAt != null, true);
            case "DF5V4QDFVR4FD4TGVDF4VQLON":
                return videos(request, by(request.json().optString("zdjndnfjrcsz")), false);
            case "FSREG4V6R5T4G65Y84HJGBWQA":
                return videos(request, by(account(request).codeparrainage), false);
            case "BYUJH456DES021QALOHYDS052":
                return publish(request);
            case "WY8U7H1G0FTR545JU3PL0J2ZQ":
                return publishVideo(request);
            case "NV54YIK4870RMPQ21SZ54Z5ED":
                return editVideoCaption(request);
            case "VBOU5Z1S4F5T0HKL5PIO20HTE":
                return updatePublication(request);
            case "DE8G6JNU60UJ1847656E5AS02":
                return deletePublication(request);
            case "WQLOHZDX187EF0DZEF21GTVGF":
                return react(request);
            case "EZLOKIYH14Y7H8GTF0H41Y5YJ":
                return removeReaction(request);
            case "HQZFCE527HG58F7U5J47T5BHE":
                account(request);
                return reactionDetails(postOf(request.json().optString("bvhjbsezjhdbx")).reactions);
            case "5G4E86R4GVFE47ET4G87HY7JU":
                account(request);
                return nextReactions(postOf(request.json().optString("bvhjbsezjhdbx")).reactions, request.json().optString("item"));
            case "FNKNDNHFHTG58RHY75GYYH7T":
                return history(request);
            default:
                return null;
        }
    }

    // ---- feed: publications, videos and their reactions (J21-J31, J39)

    private static final int POSTS_PAGE = 10;
    private static final int USERS_PAGE = 20;
    private static final int MAX_IMAGES = 8;
    private static final List<String> REACTIONS = Arrays.asList("like", "smile", "angry", "heart", "sad");

    /** J21: every post, newest first. */
    private JSONObject newsFeed(Request request) throws JSONException {
        return postsPage(state.feed.select(post -> true), request.json().optString("item"), account(request));
    }

    /** J22: the trending posts, those that began trending last first. */
    private JSONObject trendFeed(Request request) throws JSONException {
        return postsPage(trending(state.feed.select(post -> post.trendAt != null)), request.json().optString("item"), account(request));
    }

    /** J24: the user's own posts. */
    private JSONObject myPublications(Request request) throws JSONException {
        State.User viewer = account(request);
        return postsPage(state.feed.select(by(viewer.codeparrainage)), request.json().optString("QLXDVMPDFFR"), viewer);
    }

    /** J39: the posts of the user whose profile is open. */
    private JSONObject profileFeed(Request request) throws JSONException {
        JSONObject body = request.json();
        return postsPage(state.feed.select(by(body.optString("zdjndnfjrcsz"))), body.optString("item"), account(request));
    }

    /**
     * J23: video posts. VideoActivity's first page ("item" "false") brings the ones that follow the
     * video it opened with, whose date (or trend date) it sends in ndjcnzaakzsedc.
     */
    private JSONObject videos(Request request, Predicate<FeedState.Post> which, boolean trend) throws JSONException {
        JSONObject body = request.json();
        List<FeedState.Post> videos = state.feed.select(post -> post.type.startsWith("video") && which.test(post));
        if (trend) {
            videos = trending(videos);
        }
        String cursor = body.optString("item", "false");
        if (cursor.equals("false") && body.has("ndjcnzaakzsedc")) {
            String after = body.optString("ndjcnzaakzsedc");
            videos.removeIf(post -> (trend ? post.trendAt : post.createdAt).compareTo(after) >= 0);
        }
        return postsPage(videos, cursor, account(request));
    }

    /** J25: a post with text, images (one to eight) or both. */
    private JSONObject publish(Request request) throws JSONException {
        State.User author = account(request);
        String type = String.valueOf(request.part("ERFD575ERZ65EZ"));
        String text = request.part("NBVCED45252ED");
        boolean withText = type.equals("text") || type.equals("imageText");
        boolean withImages = type.equals("image") || type.equals("imageText");
        if (!withText && !withImages || withText == isBlank(text)
                || withImages == request.uploads.isEmpty() || request.uploads.size() > MAX_IMAGES) {
            throw refused(422, "no valid publication");
        }
        FeedState.Post post = post(author, type, withText ? text : "");
        for (Request.Upload image : request.uploads) {
            post.images.add(state.keepFile(image));
        }
        state.feed.add(post);
        return success("true");
    }

    /** J26: a video, with a caption or without. */
    private JSONObject publishVideo(Request request) throws JSONException {
        State.User author = account(request);
        String type = String.valueOf(request.part("ZEDRF89EDRFGRF"));
        String text = request.part("AEZRFSDFRERFG");
        if (!type.equals("video") && !type.equals("videoText") || type.equals("videoText") == isBlank(text)
                || request.uploads.size() != 1) {
            throw refused(422, "no valid video");
        }
        FeedState.Post post = post(author, type, type.equals("videoText") ? text : "");
        post.video = state.keepFile(request.uploads.get(0));
        state.feed.add(post);
        return success("true");
    }

    /** J26: the author changes a video's caption. */
    private JSONObject editVideoCaption(Request request) throws JSONException {
        JSONObject body = request.json();
        FeedState.Post post = ownPost(body.optString("SZ5DEF4E5RF"), account(request));
        if (!post.type.startsWith("video")) {
            throw refused(422, "not a video");
        }
        synchronized (state.feed) {
            post.text = body.optString("YH53D4SR05RT").trim();
            post.type = post.text.isEmpty() ? "video" : "videoText";
        }
        return success("true");
    }

    /**
     * J27: the author's new text and images for a text or image post: the images it keeps (their
     * URLs, ZFQEGH587TGDS[]) and the new files; the type follows from what is left.
     */
    private JSONObject updatePublication(Request request) throws JSONException {
        FeedState.Post post = ownPost(request.part("MZ2C5Z1D4FE4D1"), account(request));
        String text = request.part("A8ZDC57EZ1SDFC4");
        synchronized (state.feed) {
            List<String> images = new ArrayList<>();
            for (String[] part : request.parts) {
                if (part[0].equals("ZFQEGH587TGDS[]") && post.images.contains(part[1]) && !images.contains(part[1])) {
                    images.add(part[1]);
                }
            }
            if (post.type.startsWith("video") || isBlank(text) && images.isEmpty() && request.uploads.isEmpty()
                    || images.size() + request.uploads.size() > MAX_IMAGES) {
                throw refused(422, "no valid publication");
            }
            for (Request.Upload image : request.uploads) {
                images.add(state.keepFile(image));
            }
            post.text = isBlank(text) ? "" : text.trim();
            post.images.clear();
            post.images.addAll(images);
            post.type = images.isEmpty() ? "text" : post.text.isEmpty() ? "image" : "imageText";
        }
        return success("true");
    }

    /** J28: only its author deletes a post. */
    private JSONObject deletePublication(Request request) throws JSONException {
        FeedState.Post post = ownPost(request.json().optString("SZ5FR0F45RT5"), account(request));
        synchronized (state.feed) {
            state.feed.posts.remove(post);
        }
        return success("true");
    }

    /**
     * J30: the user's reaction to a post, set or changed; the post trends from the operator's count
     * of reactions on, and every so many reactions from a device get it a new secret.
     */
    private JSONObject react(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        FeedState.Post post = postOf(body.optString("GBDSCQ2EF47"));
        String reaction = body.optString("FRJUKIO87KIUER");
        if (!REACTIONS.contains(reaction)) {
            throw refused(422, "unknown reaction");
        }
        int reactions;
        synchronized (state.feed) {
            post.reactions.put(user.id, reaction);
            if (post.trendAt == null && post.reactions.size() >= state.data.getJSONObject("trend").getInt("reactions")) {
                post.trendAt = state.feed.now();
            }
            reactions = state.feed.reactionsByDevice.merge(request.androidId, 1, Integer::sum);
        }
        JSONObject answer = new JSONObject();
        return reactions % state.data.getJSONObject("WQLOHZDX187EF0DZEF21GTVGF").getInt("rotateEvery") == 0
                ? rotateSecret(answer, request) : answer;
    }

    /** J30: the user takes back a reaction. */
    private JSONObject removeReaction(Request request) throws JSONException {
        State.User user = account(request);
        FeedState.Post post = postOf(request.json().optString("WX25S9D7EDD"));
        synchronized (state.feed) {
            post.reactions.remove(user.id);
        }
        return success("true");
    }

    /** J31: the first page of each reaction's users, with a cursor per reaction ("false": no more). */
    private JSONObject reactionDetails(Map<Integer, String> reactions) throws JSONException {
        JSONObject details = new JSONObject();
        for (String type : REACTIONS) {
            Page<Integer> page = reactionPage(reactions, type, "false");
            details.put(type, users(page.items)).put(cursorKey(type), page.cursor);
        }
        return new JSONObject().put("reactionDetails", details);
    }

    /** J31: the next page of one reaction's users; the cursor names the reaction. */
    private JSONObject nextReactions(Map<Integer, String> reactions, String cursor) throws JSONException {
        String type = cursor.substring(0, Math.max(0, cursor.indexOf(':')));
        if (!REACTIONS.contains(type)) {
            throw refused(422, "unknown cursor");
        }
        Page<Integer> page = reactionPage(reactions, type, cursor);
        return new JSONObject().put(type, users(page.items)).put(cursorKey(type), page.cursor);
    }

    private Page<Integer> reactionPage(Map<Integer, String> reactions, String type, String cursor) {
        List<Integer> ids = new ArrayList<>();
        synchronized (state.feed) {
            for (Map.Entry<Integer, String> reaction : new LinkedHashMap<>(reactions).entrySet()) {
                if (reaction.getValue().equals(type)) {
                    ids.add(reaction.getKey());
                }
            }
        }
        return cursorPage(ids, cursor, USERS_PAGE, id -> type + ":" + id, "false");
    }

    private static String cursorKey(String type) {
        return "cursor" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    private JSONArray users(List<Integer> ids) throws JSONException {
        JSONArray users = new JSONArray();
        for (int id : ids) {
            State.User user = state.userById(id);
            users.put(new JSONObject().put("codeparrainage", user.codeparrainage).put("image", user.image)
                    .put("name", user.nomprenom).put("badge", user.badge));
        }
        return users;
    }

    private JSONObject postsPage(List<FeedState.Post> posts, String cursor, State.User viewer) throws JSONException {
        Page<FeedState.Post> page = cursorPage(posts, cursor, POSTS_PAGE, post -> post.id, "fin");
        JSONArray array = new JSONArray();
        synchronized (state.feed) {
            for (FeedState.Post post : page.items) {
                array.put(postJson(post, viewer));
            }
        }
        return new JSONObject().put("posts", array).put("cursor", page.cursor);
    }

    /** The post as the feeds read it, with its author as they are now and the viewer's reaction. */
    private JSONObject postJson(FeedState.Post post, State.User viewer) throws JSONException {
        State.User author = state.userById(post.authorId);
        JSONObject content = new JSONObject();
        if (post.type.endsWith("ext")) {
            content.put("text", post.text);
        }
        if (post.type.startsWith("image")) {
            content.put("images", new JSONArray(post.images));
        }
        if (post.type.startsWith("video")) {
            content.put("video", post.video);
        }
        return new JSONObject()
                .put("created_at", post.createdAt)
                .put("_id", post.id)
                .put("codeparrainage", author.codeparrainage)
                .put("image", author.image)
                .put("badge", author.badge)
                .put("name", author.nomprenom)
                .put("type", post.type)
                .put("reactCount", String.valueOf(post.reactions.size()))
                .put("commentCount", String.valueOf(post.commentCount))
                .put("trend", post.trendAt == null ? "false" : "accepted")
                .put("deleteTrend", post.trendAt == null ? "false" : post.trendAt)
                .put("reaction", post.reactions.getOrDefault(viewer.id, "false"))
                .put("content", new JSONArray().put(content));
    }

    private static FeedState.Post post(State.User author, String type, String text) {
        FeedState.Post post = new FeedState.Post();
        post.authorId = author.id;
        post.type = type;
        post.text = text.trim();
        return post;
    }

    private static List<FeedState.Post> trending(List<FeedState.Post> posts) {
        posts.sort((a, b) -> b.trendAt.compareTo(a.trendAt));
        return posts;
    }

    private Predicate<FeedState.Post> by(String codeparrainage) {
        State.User author = state.userByCode(codeparrainage);
        return post -> author != null && post.authorId == author.id;
    }

    private FeedState.Post postOf(String id) throws JSONException {
        FeedState.Post post = state.feed.post(id);
        if (post == null) {
            throw refused(404, "no such publication");
        }
        return post;
    }

    private FeedState.Post ownPost(String id, State.User user) throws JSONException {
        FeedState.Post post = postOf(id);
        if (post.authorId != user.id) {
            throw refused(403, "not the author");
        }
        return post;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Refused refused(int status, String message) throws JSONException {
        return new Refused(status, new JSONObject().put("success", "false").put("message", message));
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

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLActuality ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class ActualityHandler extends BaseHandler {

    ActualityHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "JUYHBGFVCDSX2IKC3F54R5VRG":
                return myStories(request);
            case "YGVF1D52RG2FTG45TQW05Z45R":
                return othersStories(request);
            case "TYBF0DCS245Z45X4GTO10X5Z4":
                return storyViews(request);
            case "GVF452F485FCDQSD8ZD7FRCRT":
                return whoViewedStory(request);
            case "GBJNJKDSCNJLKJIDJTVF58TGT":
                return deleteStory(request);
            case "MOKIJHGC41C2Q48E52CDE8T2H":
            case "UTGVD0V1QR54ES025ED5JU4JT":
            case "POUIGFDCVWS5CX5QS27XDEEDC":
            case "BNV0C1S254ET8GV758UJSXZDX":
                return addStory(request);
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

    // ---- stories

    /** The user's own stories, latest first, each with its number of viewers. */
    private JSONObject myStories(Request request) throws JSONException {
        account(request);
        String code = request.json().getString("HNBCXDHSCKEJHZCDR");
        JSONArray mine = new JSONArray();
        List<StoryState.Story> live = state.story.live();
        for (int i = live.size() - 1; i >= 0; i--) {
            if (live.get(i).ownerCode().equals(code)) {
                mine.put(live.get(i).json().put("countViews", live.get(i).views.size()));
            }
        }
        return new JSONObject().put("myStories", mine);
    }

    /**
     * Others' stories that the user has not viewed yet, grouped by user (latest first) and paged by
     * cursor; the device keeps the viewed ones itself and learns here which of them were deleted.
     */
    private JSONObject othersStories(Request request) throws JSONException {
        account(request);
        JSONObject body = request.json();
        String code = body.getString("CFDSJCNKEJDIKJRF");
        Map<String, JSONArray> byUser = new LinkedHashMap<>();
        List<StoryState.Story> live = state.story.live();
        for (int i = live.size() - 1; i >= 0; i--) {
            StoryState.Story story = live.get(i);
            if (!story.ownerCode().equals(code) && !story.views.containsKey(code)) {
                byUser.computeIfAbsent(story.ownerCode(), owner -> new JSONArray()).put(story.json());
            }
        }
        List<JSONArray> users = new ArrayList<>(byUser.values());
        int start = cursorStart(body.getString("cursor"));
        int end = Math.min(users.size(), start + StoryState.USERS_PER_PAGE);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(new JSONObject().put("stories", users.get(i)));
        }
        return new JSONObject()
                .put("cursor", nextCursor(end, users.size(), "fin"))
                .put("usersStories", page)
                .put("storiesDeleted", new JSONArray(state.story.deleted));
    }

    /** Records the views the viewer sends, each with the reactions given on it. */
    private JSONObject storyViews(Request request) throws JSONException {
        account(request);
        JSONObject body = request.json();
        String viewer = body.getString("XDF215H454HYUNJ");
        JSONArray views = body.getJSONArray("GBDSCQ2EF47");
        synchronized (state.story) {
            for (int i = 0; i < views.length(); i++) {
                StoryState.Story story = state.story.find(views.getJSONObject(i).getString("id"));
                if (story == null || story.ownerCode().equals(viewer)) {
                    continue;
                }
                JSONObject view = story.views.computeIfAbsent(viewer, v -> new JSONObject());
                JSONArray reacts = view.optJSONArray("reacts") == null ? new JSONArray() : view.getJSONArray("reacts");
                JSONArray given = views.getJSONObject(i).getJSONArray("GVXJHEBVJFRR");
                for (int j = 0; j < given.length(); j++) {
                    reacts.put(given.get(j));
                }
                view.put("codeparrainage", viewer)
                        .put("image", body.getString("ZRPOI251R0R"))
                        .put("badge", body.getString("HY4S5D4ER0R"))
                        .put("name", body.getString("DAQZ052Z5E"))
                        .put("reacts", reacts);
            }
        }
        return success("true");
    }

    /** Who viewed one of the user's stories, with their reactions; nobody for another's story. */
    private JSONObject whoViewedStory(Request request) throws JSONException {
        account(request);
        JSONObject body = request.json();
        StoryState.Story story = state.story.find(body.getString("XQWZSD5DE6RF"));
        JSONArray views = new JSONArray();
        if (story != null && story.ownerCode().equals(body.getString("DSNCDJCBDJFR"))) {
            synchronized (state.story) {
                story.views.values().forEach(views::put);
            }
        }
        return new JSONObject().put("views", views);
    }

    private JSONObject deleteStory(Request request) throws JSONException {
        account(request);
        JSONObject body = request.json();
        StoryState.Story story = state.story.find(body.getString("SZ5FR0F45RT5"));
        if (story == null || !story.ownerCode().equals(body.getString("BNZXDNEJNFRCL"))) {
            throw new Refused(404, success("false"));
        }
        state.story.delete(story);
        return success("true");
    }

    /**
     * A new story: text as JSON, the other kinds as multipart with their files (image, video and its
     * frame, image and music), each kept and served back by URL.
     */
    private JSONObject addStory(Request request) throws JSONException {
        account(request);
        JSONObject body = request.json();
        Function<String, String> sent = key -> request.parts.isEmpty() ? body.optString(key, null) : request.part(key);
        String type = sent.apply("ertvhhfuhpmp");
        String badge = sent.apply("CQGVFRESQZCDF");
        JSONObject owner = new JSONObject()
                .put("codeparrainage", sent.apply("RFVSGDRTBHGV"))
                .put("image", sent.apply("QAZSEDFRGHV"))
                .put("badge", badge == null ? "" : badge)
                .put("name", sent.apply("YTHRTGRFEDQ"));
        JSONObject content = new JSONObject();
        if (!type.equals("text")) {
            String media = type.startsWith("video") ? "video" : type.startsWith("imageMusic") ? "audio" : "image";
            String url = upload(request, media);
            if (url == null) {
                throw new Refused(422, new JSONObject().put("message", "The " + media + " field is required."));
            }
            if (media.equals("image")) {
                content.put("image", url);
            } else {
                String frame = upload(request, "image");
                content.put("video", url).put("frame", frame == null ? "" : frame);
            }
        }
        if (type.equals("text")) {
            content.put("backgroundColor", sent.apply("WKSLKXJKENF"));
        } else if (type.endsWith("Text")) {
            content.put("color", sent.apply("DHBHJCBHGFVHT"));
        }
        if (type.toLowerCase().endsWith("text")) {
            content.put("text", sent.apply("HBCXHJBSKHJUD"))
                    .put("size", sent.apply("TJHNCDSJKNHKJ"))
                    .put("position", sent.apply("OLIKQDSFC5RR"));
        }
        state.story.add(owner, type, content, sent.apply("JKSNWQJKZNXED"));
        return success("true");
    }

    /** Keeps the file sent under that part name and gives its URL, or null when none was sent. */
    private String upload(Request request, String partName) {
        for (Request.Upload upload : request.uploads) {
            if (upload.partName.equals(partName)) {
                return state.keepFile(upload);
            }
        }
        return null;
    }
}

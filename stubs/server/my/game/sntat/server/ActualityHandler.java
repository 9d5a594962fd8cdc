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
import java.util.function.Function;
import java.util.function.Predicate;

final class ActualityHandler extends BaseHandler {

    ActualityHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "XWS26E5F06G6HY4L5Z6Z5F64R":
                return comments(request.json());
            case "T75GVQEG7210DWFREGR44EF5G":
                return replies(request.json());
            case "AS415Z4Q5E4D8S5RF4GT41GT0":
                return one(request.json(), "da5z48de4sz", "comment");
            case "ZE5F4RE8F45T8RG86E7GT5E6T":
                return one(request.json(), "dxsedqfsqf", "reply");
            case "BPIO021SZ5Z54G8Y7H002Q1W1":
                return addComment(request);
            case "LOU52S30Q2DEFRT0DXQ2141AE":
                return addReply(request);
            case "SO1H0UY0142EZA847ZAE7RD4E":
                return edit(request, "EFSDF5S1FS5SDF5", "EZF52SDF52SFD5");
            case "VITEFR0FZQ187QASW121SA54E":
                return edit(request, "KOP5G2D5G05D2", "DGV5R5F52DR5DRF");
            case "I3ODF52SZDFQ0Z52FR5RFRGFT":
                return delete(request, "QEF7ZEFF5EF8EF");
            case "TYTRZ2D01RLO0SXX0QBUE2D12":
                return delete(request, "DQ53G4VFR0R1G5");
            case "AQWEDF4R5GHY54ILOJUHGF0E5":
                return react(request, "MSPDFJ56SDF53EKJL", "PEZMRFG5658EF5", "NBVC5E2F8952E2F");
            case "E86702T452ESEF486A20QS5AE":
                return react(request, "PZ5S84FR5421DFG", "YTRE8521D8G5H", "BDSVDFM4S12FS");
            case "OPMJUU548KK5KOPLK56PL87PL":
                return unreact(request, "M5ZD68AZ53D53");
            case "JUY54Q0S54ZDHJWQ52Z4T5UPM":
                return unreact(request, "ZE8SS52FS5SFSD");
            case "DVGR54E86GST7847GT8YH05AW":
                return giftOnPost(request);
            case "AZPOKI0JUYDF01ED5E4A5Q6PM":
                return giftOnComment(request);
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
            case "WQ4A54Q0DZ456DEHY54UO5O0S":
                return reactionDetails(reactionsOf(request, "skahzndkjx4u"));
            case "ZERTGHJ52G585GFTY25FY58FG":
                return nextReactions(reactionsOf(request, "skahzndkjx4u"), request.json().optString("item"));
            case "QSD24Z5F4ER4G8MPI5JH453QC":
                return reactionDetails(reactionsOf(request, "dxsedqfsqf"));
            case "SD8YJHN7U7878K47D5FQSD547":
                return nextReactions(reactionsOf(request, "dxsedqfsqf"), request.json().optString("item"));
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

    // ---- comments, replies, their reactions, gifts on posts and comments

    private static final int COMMENT_PAGE = 10;

    /** A post's comments, newest first, paged by cursor ("false" first and after the last page). */
    private JSONObject comments(JSONObject body) throws JSONException {
        return page(state.comments.comments(body.getString("PM6ZE5623SD85")), body.getString("SDF895SEF8SF558D"),
                body.getString("VF54282S852ZSD"), "comments");
    }

    private JSONObject replies(JSONObject body) throws JSONException {
        return page(state.comments.replies(body.getString("qdxezdszqecf")), body.getString("item"),
                body.getString("dzqjknxkejzhnk"), "replies");
    }

    private JSONObject page(List<CommentState.Comment> newestFirst, String cursor, String viewer, String key) throws JSONException {
        int from = Math.min(cursorStart(cursor), newestFirst.size());
        int end = Math.min(from + COMMENT_PAGE, newestFirst.size());
        JSONArray items = new JSONArray();
        for (CommentState.Comment comment : newestFirst.subList(from, end)) {
            items.put(json(comment, viewer));
        }
        return new JSONObject().put(key, items).put("cursor", nextCursor(end, newestFirst.size(), "false"));
    }

    /** One comment or reply under the key the app reads; one that is gone answers 404. */
    private JSONObject one(JSONObject body, String idKey, String key) throws JSONException {
        return new JSONObject().put(key, json(found(body.getString(idKey)), body.getString("dzqjknxkejzhnk")));
    }

    private JSONObject json(CommentState.Comment comment, String viewer) throws JSONException {
        synchronized (state.comments) {
            return comment.json(viewer, comment.commentId == null ? state.comments.replies(comment.id).size() : 0);
        }
    }

    /** A comment on a post: text, an image, or both. */
    private JSONObject addComment(Request request) throws JSONException {
        postOf(request.part("ZE5FC2ECF5252CE52"));
        CommentState.Comment comment = author(request, "MPOIJHGVF20DF52E", "ZE6SD5GF2BDER2", "LKJHG5GGFC52ED");
        comment.postId = request.part("ZE5FC2ECF5252CE52");
        content(request, comment, "ECRF52DCF52ERD", "jhqeoloikiik");
        state.comments.add(comment);
        counted(comment.postId, 1);
        tell(postAuthor(comment.postId), comment.code, comment.name + " علّق على منشورك", "commentPost", comment.id, comment.postId);
        return success("true");
    }

    /** A reply to a comment, or to one of its replies. */
    private JSONObject addReply(Request request) throws JSONException {
        CommentState.Comment parent = comment(request.part("EZF5SDF5DS5F"));
        CommentState.Comment reply = author(request, "VZ84Q8G5HUFS", "MDSFUBSDY45SDF", "SDFC52SDSDFV582");
        answer(reply, parent, request.part("LPDFL411D451"));
        content(request, reply, "MBTRGGD4SDFSSSDF", "jhqeoloikiik");
        state.comments.add(reply);
        tellReplied(parent, reply);
        return success("true");
    }

    /** A new text replaces the text, a new image the image; its author only. */
    private JSONObject edit(Request request, String idKey, String textKey) throws JSONException {
        CommentState.Comment comment = own(request, request.part(idKey));
        String image = upload(request, "sdbhjzebdjkzab");
        if (request.part(textKey) == null && image == null) {
            throw new Refused(400, new JSONObject().put("message", "nothing to change"));
        }
        if (request.part(textKey) != null) {
            comment.text = request.part(textKey);
        }
        if (image != null) {
            comment.picture = image;
        }
        return success("true");
    }

    private JSONObject delete(Request request, String idKey) throws JSONException {
        CommentState.Comment comment = own(request, request.json().getString(idKey));
        state.comments.remove(comment);
        if (comment.commentId == null) {
            counted(comment.postId, -1);
        }
        return success("true");
    }

    /** The post's count of comments (replies aside) follows its comments. */
    private void counted(String postId, int by) {
        FeedState.Post post = state.feed.post(postId);
        synchronized (state.feed) {
            if (post != null) {
                post.commentCount += by;
            }
        }
    }

    /** Sets the caller's reaction on a comment or a reply, replacing the one it had. */
    private JSONObject react(Request request, String idKey, String typeKey, String nameKey) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        CommentState.Comment comment = found(body.getString(idKey));
        String type = body.getString(typeKey);
        if (!REACTIONS.contains(type)) {
            throw new Refused(400, new JSONObject().put("message", "unknown reaction"));
        }
        String before;
        synchronized (state.comments) {
            before = comment.reactions.put(user.codeparrainage, type);
        }
        if (before == null) {
            tell(comment.code, user.codeparrainage, body.optString(nameKey) + " تفاعل مع تعليقك",
                    comment.commentId == null ? "reactComment" : "reactReply", comment.id, comment.postId);
        }
        return success("true");
    }

    private JSONObject unreact(Request request, String idKey) throws JSONException {
        State.User user = account(request);
        CommentState.Comment comment = found(request.json().getString(idKey));
        synchronized (state.comments) {
            comment.reactions.remove(user.codeparrainage);
        }
        return success("true");
    }

    /** A gift on a post, shown as a comment on it (the points were debited before, on baseURL). */
    private JSONObject giftOnPost(Request request) throws JSONException {
        JSONObject body = request.json();
        postOf(body.getString("RE0210S1DXSEF5RF"));
        CommentState.Comment gift = gift(request, body.getString("HN85SF9Z63S"), body.getString("RG8932QSF68Q53F"), body.getString("EGGF658SDF89SDF5"));
        gift.postId = body.getString("RE0210S1DXSEF5RF");
        gift.name = body.optString("ERAZ5SDF5415SF");
        gift.image = body.optString("TPM55F522S582");
        gift.badge = body.optString("C51DF41SD85Z52");
        state.comments.add(gift);
        counted(gift.postId, 1);
        tell(postAuthor(gift.postId), gift.code, gift.name + " أرسل لك هدية", "reactPost", gift.id, gift.postId);
        return success("true");
    }

    /** A gift on a comment or on one of its replies, shown as a reply. */
    private JSONObject giftOnComment(Request request) throws JSONException {
        JSONObject body = request.json();
        CommentState.Comment parent = comment(body.getString("IU5YH02DE0SR"));
        CommentState.Comment gift = gift(request, body.getString("Y01DSFF5RERRF"), body.getString("Z0SQS54D5EF"), body.getString("EQX21S54S5FRY"));
        answer(gift, parent, body.getString("Y0XZ5DESZ0D2EE").equals("false") ? "" : body.getString("Y0XZ5DESZ0D2EE"));
        gift.name = body.optString("JU2DF1F5R4TRT");
        gift.image = body.optString("TSQDX4SD58EFE");
        gift.badge = body.optString("ZQS4DE57R8ER");
        state.comments.add(gift);
        CommentState.Comment given = gift.replyTo.isEmpty() ? parent : found(gift.replyTo);
        tell(given.code, gift.code, gift.name + " أرسل لك هدية", given == parent ? "reactComment" : "reactReply", given.id, given.postId);
        return success("true");
    }

    private CommentState.Comment gift(Request request, String text, String count, String image) throws JSONException {
        CommentState.Comment gift = new CommentState.Comment();
        gift.code = account(request).codeparrainage;
        gift.giftText = text;
        gift.giftCount = count;
        gift.giftImage = image;
        return gift;
    }

    /**
     * Writes a notification (NotificationState: the type names what the app opens, commentId the comment or
     * reply it opens on) to the user with referral code to, unless that is the one who acted.
     */
    private void tell(String to, String actor, String message, String type, String commentId, String postId) {
        if (to != null && !to.equals(actor)) {
            state.notifications.notify(to, type, message, commentId, postId);
        }
    }

    /** Tells the comment's author of a reply under it, and the author of the reply it answers. */
    private void tellReplied(CommentState.Comment comment, CommentState.Comment reply) throws JSONException {
        String message = reply.name + " ردّ على تعليقك";
        tell(comment.code, reply.code, message, "replyComment", comment.id, comment.postId);
        String answered = reply.replyTo.isEmpty() ? comment.code : found(reply.replyTo).code;
        if (!answered.equals(comment.code)) {
            tell(answered, reply.code, message, "replyComment", comment.id, comment.postId);
        }
    }

    private String postAuthor(String postId) {
        State.User author = userOf(state.feed.post(postId).authorId);
        return author == null ? null : author.codeparrainage;
    }

    /** A new comment or reply by the caller, with the name, avatar and badge sent with it. */
    private CommentState.Comment author(Request request, String badgeKey, String nameKey, String imageKey) throws JSONException {
        CommentState.Comment comment = new CommentState.Comment();
        comment.code = account(request).codeparrainage;
        comment.badge = partOrEmpty(request, badgeKey);
        comment.name = partOrEmpty(request, nameKey);
        comment.image = partOrEmpty(request, imageKey);
        return comment;
    }

    private static String partOrEmpty(Request request, String name) {
        return request.part(name) == null ? "" : request.part(name);
    }

    /** Places the reply under the comment, answering one of its replies unless replyId is "". */
    private void answer(CommentState.Comment reply, CommentState.Comment parent, String replyId) throws JSONException {
        reply.postId = parent.postId;
        reply.commentId = parent.id;
        if (!replyId.isEmpty()) {
            CommentState.Comment answered = found(replyId);
            reply.replyTo = answered.id;
            reply.userReply = answered.name;
        }
    }

    /** The text and the uploaded image of a new comment or reply; one with neither is refused. */
    private void content(Request request, CommentState.Comment comment, String textKey, String imagePart) throws JSONException {
        comment.text = request.part(textKey);
        comment.picture = upload(request, imagePart);
        if (isBlank(comment.text) && comment.picture == null) {
            throw new Refused(400, new JSONObject().put("message", "empty comment"));
        }
    }

    private CommentState.Comment found(String id) throws JSONException {
        CommentState.Comment comment = state.comments.find(id);
        if (comment == null) {
            throw new Refused(404, new JSONObject().put("message", "no such comment"));
        }
        return comment;
    }

    /** A comment (not a reply) of that id. */
    private CommentState.Comment comment(String id) throws JSONException {
        CommentState.Comment comment = found(id);
        if (comment.commentId != null) {
            throw new Refused(404, new JSONObject().put("message", "no such comment"));
        }
        return comment;
    }

    /** The comment or reply of that id if the caller wrote it; anyone else is refused. */
    private CommentState.Comment own(Request request, String id) throws JSONException {
        State.User user = account(request);
        CommentState.Comment comment = found(id);
        if (!user.codeparrainage.equals(comment.code)) {
            throw new Refused(403, new JSONObject().put("message", "not the author"));
        }
        return comment;
    }

    /** The reactions on the comment or reply of the id under idKey, as the who-reacted lists read them (user id -> type). */
    private Map<Integer, String> reactionsOf(Request request, String idKey) throws JSONException {
        account(request);
        CommentState.Comment comment = found(request.json().getString(idKey));
        Map<String, String> byCode;
        synchronized (state.comments) {
            byCode = new LinkedHashMap<>(comment.reactions);
        }
        Map<Integer, String> byUser = new LinkedHashMap<>();
        byCode.forEach((code, reaction) -> byUser.put(state.userByCode(code).id, reaction));
        return byUser;
    }

    // ---- feed: publications, videos and their reactions

    private static final int POSTS_PAGE = 10;
    private static final int USERS_PAGE = 20;
    private static final int MAX_IMAGES = 8;
    private static final List<String> REACTIONS = Arrays.asList("like", "smile", "angry", "heart", "sad");

    /** Every post, newest first. */
    private JSONObject newsFeed(Request request) throws JSONException {
        return postsPage(state.feed.select(post -> true), request.json().optString("item"), account(request));
    }

    /** The trending posts, those that began trending last first. */
    private JSONObject trendFeed(Request request) throws JSONException {
        return postsPage(trending(state.feed.select(post -> post.trendAt != null)), request.json().optString("item"), account(request));
    }

    /** The user's own posts. */
    private JSONObject myPublications(Request request) throws JSONException {
        State.User viewer = account(request);
        return postsPage(state.feed.select(by(viewer.codeparrainage)), request.json().optString("QLXDVMPDFFR"), viewer);
    }

    /** The posts of the user whose profile is open. */
    private JSONObject profileFeed(Request request) throws JSONException {
        JSONObject body = request.json();
        return postsPage(state.feed.select(by(body.optString("zdjndnfjrcsz"))), body.optString("item"), account(request));
    }

    /**
     * Video posts. VideoActivity sends the date (or trend date) of the last video it holds in
     * ndjcnzaakzsedc, and gets the ones that follow it.
     */
    private JSONObject videos(Request request, Predicate<FeedState.Post> which, boolean trend) throws JSONException {
        JSONObject body = request.json();
        List<FeedState.Post> videos = state.feed.select(post -> post.type.startsWith("video") && which.test(post));
        if (trend) {
            videos = trending(videos);
        }
        if (body.has("ndjcnzaakzsedc")) {
            String after = body.optString("ndjcnzaakzsedc");
            videos.removeIf(post -> (trend ? post.trendAt : post.createdAt).compareTo(after) >= 0);
            return postsPage(videos, "false", account(request));
        }
        return postsPage(videos, body.optString("item"), account(request));
    }

    /** A post with text, images (one to eight) or both. */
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

    /** A video, with a caption or without. */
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

    /** The author changes a video's caption. */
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
     * The author's new text and images for a text or image post: the images it keeps (their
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

    /** Only its author deletes a post. */
    private JSONObject deletePublication(Request request) throws JSONException {
        FeedState.Post post = ownPost(request.json().optString("SZ5FR0F45RT5"), account(request));
        synchronized (state.feed) {
            state.feed.posts.remove(post);
        }
        return success("true");
    }

    /**
     * The user's reaction to a post, set or changed (a first one is notified to the author); the
     * post trends from the operator's count of reactions on, and every so many reactions from a device
     * get it a new secret.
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
            if (post.reactions.put(user.id, reaction) == null && post.authorId != user.id) {
                state.notifications.notify(userOf(post.authorId).codeparrainage, "reactPost", user.nomprenom + " تفاعل مع منشورك", "", post.id);
            }
            if (post.trendAt == null && post.reactions.size() >= state.data.getJSONObject("trend").getInt("reactions")) {
                post.trendAt = state.feed.now();
            }
            reactions = state.feed.reactionsByDevice.merge(request.androidId, 1, Integer::sum);
        }
        JSONObject answer = new JSONObject();
        return reactions % state.data.getJSONObject("WQLOHZDX187EF0DZEF21GTVGF").getInt("rotateEvery") == 0
                ? rotateSecret(answer, request) : answer;
    }

    /** The user takes back a reaction. */
    private JSONObject removeReaction(Request request) throws JSONException {
        State.User user = account(request);
        FeedState.Post post = postOf(request.json().optString("WX25S9D7EDD"));
        synchronized (state.feed) {
            post.reactions.remove(user.id);
        }
        return success("true");
    }

    /** The first page of each reaction's users, with a cursor per reaction ("false": no more). */
    private JSONObject reactionDetails(Map<Integer, String> reactions) throws JSONException {
        JSONObject details = new JSONObject();
        for (String type : REACTIONS) {
            reactionPage(details, reactions, type, 0);
        }
        return new JSONObject().put("reactionDetails", details);
    }

    /** The next page of one reaction's users; the cursor names the reaction and where the page starts ("like:20"). */
    private JSONObject nextReactions(Map<Integer, String> reactions, String cursor) throws JSONException {
        String type = cursor.substring(0, Math.max(0, cursor.indexOf(':')));
        if (!REACTIONS.contains(type)) {
            throw refused(422, "unknown cursor");
        }
        return reactionPage(new JSONObject(), reactions, type, cursorStart(cursor.substring(type.length() + 1)));
    }

    private JSONObject reactionPage(JSONObject answer, Map<Integer, String> reactions, String type, int start) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        synchronized (state.feed) {
            for (Map.Entry<Integer, String> reaction : new LinkedHashMap<>(reactions).entrySet()) {
                if (reaction.getValue().equals(type)) {
                    ids.add(reaction.getKey());
                }
            }
        }
        int from = Math.min(start, ids.size());
        int end = Math.min(ids.size(), from + USERS_PAGE);
        String next = nextCursor(end, ids.size(), "false");
        return answer.put(type, users(ids.subList(from, end))).put(cursorKey(type), next.equals("false") ? next : type + ":" + next);
    }

    private static String cursorKey(String type) {
        return "cursor" + Character.toUpperCase(type.charAt(0)) + type.substring(1);
    }

    private JSONArray users(List<Integer> ids) throws JSONException {
        JSONArray users = new JSONArray();
        for (int id : ids) {
            State.User user = userOf(id);
            users.put(new JSONObject().put("codeparrainage", user.codeparrainage).put("image", user.image)
                    .put("name", user.nomprenom).put("badge", user.badge));
        }
        return users;
    }

    private JSONObject postsPage(List<FeedState.Post> posts, String cursor, State.User viewer) throws JSONException {
        int start = Math.min(cursorStart(cursor), posts.size());
        int end = Math.min(posts.size(), start + POSTS_PAGE);
        JSONArray array = new JSONArray();
        synchronized (state.feed) {
            for (FeedState.Post post : posts.subList(start, end)) {
                array.put(postJson(post, viewer));
            }
        }
        return new JSONObject().put("posts", array).put("cursor", nextCursor(end, posts.size(), "fin"));
    }

    /** The post as the feeds read it, with its author as they are now and the viewer's reaction. */
    private JSONObject postJson(FeedState.Post post, State.User viewer) throws JSONException {
        State.User author = userOf(post.authorId);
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

    private State.User userOf(int id) {
        return state.userWhere(user -> String.valueOf(user.id), String.valueOf(id));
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

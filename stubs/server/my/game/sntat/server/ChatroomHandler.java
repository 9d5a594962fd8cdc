// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLChatroom ("/api/").
package my.game.sntat.server;

import com.cometchat.chat.core.CometChatServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class ChatroomHandler extends BaseHandler {

    ChatroomHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "YVFRE4387GT7HY6DCZAZDEZ0":
                return rooms(request);
            case "H8FC78F7R7TG8Y7HJUDFQSER":
                return myRoom(request);
            case "OIRD82ZA8QSAFGUR1D5AZ8EH":
                return favouriteRooms(request);
            case "EYJHBNHXSJQHDKJEDCKXOEXE":
                return state.keepFile(request.uploads.get(0));
            case "LOGFC01SDX53AZ02G1HYTJUS":
                return createRoom(request);
            case "HBJ7T5F58E58SA08A9DESRFG":
            case "HBW2F0V28O18VV92F7FHSGWT":
                return enterRoom(request);
            case "YF0Q7Y934F76FE0VHUTQQBLY":
            case "YF0Z1E587D87ER5THUJZWAZD":
                return enterRoomWithPassword(request);
            case "VCX0DQ1S52F15R4F58GTTGYH":
                return searchRoom(request);
            case "IUFE54S8Z21Q8A77S67DEDEB":
                return members(request);
            case "ZLKZDCKNRKLNVLRKINTVT":
                return seats(request);
            case "BNH0DC5FEASWIYYG0XFDG12R":
                return removeMember(request);
            case "TSQ01SAA547D58F786HYRAZS":
                return blockMember(request);
            case "TRBCJDOMDHHRCVSQ5Z7X58ED":
                return setAdmin(request, true);
            case "THKFVNHRHEJNHVUHJTLCJSER":
                return setAdmin(request, false);
            case "DT5G457JHYR02SZQD47SX86E":
                return admins(request);
            case "TYGFD02QZDE5D4Z37IKJGYHR":
                return blockedUsers(request);
            case "XQSG6VSDCXW3S5D6QZD69CDE":
                return unblock(request);
            case "SAKSBHGDFQ01E587TGKIEC":
                return themes(request);
            case "IKOLJPHLGJXNZ548SZDS0E":
                return buyTheme(request);
            case "YUJVBFJNKIRDLSDEJFJRPE":
                return defaultTheme(request);
            case "QXVVR52GTRH58Y8JUJ5U9UY7":
                return success(String.valueOf(room(request.json().getString("PMHCDFZSD")).password != null));
            case "JKDF01EDZ75RFG8VTFGHYEEZ":
            case "UGHRT6RZT9SQ6X539A8Z9TVG":
            case "WSX2ES4DE4867BHYGYH87J8U":
                return password(request, code);
            case "IHGXQ02WQ5QZF4E52TW5CE":
            case "DFSQEZ24HY2H47K7UI501A":
            case "TDGFSQJLKZDJFLSDKVLJKT":
                return gifts(code);
            case "UYGDFSCX2Z57Q87A7A8Q7Z":
                return sendGift(request);
            case "KH1S4DEZ54Z8HYRZD1EGFT":
                return deleteConversation(request);
            case "FRVEZFR1HY5R2QSZE78ZER":
                return markConversationRead(request);
            case "ZRLCCFKRFCOKRVCKQSXEKCKL":
                return superUsers(request);
            default:
                return null;
        }
    }

    // ---- chat rooms

    private static final int ROOMS_PAGE = 20;

    private RoomState.Room room(String id) throws JSONException {
        RoomState.Room room = state.rooms.room(id);
        if (room == null) {
            throw new Refused(404, new JSONObject().put("message", "no room " + id));
        }
        return room;
    }

    private JSONObject rooms(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        List<RoomState.Room> all = state.rooms.byOnline();
        int from = Math.min(cursorStart(request.json().optString("A6FRDEFDS54ERF")), all.size());
        List<RoomState.Room> page = all.subList(from, Math.min(from + ROOMS_PAGE, all.size()));
        JSONArray data = new JSONArray();
        for (RoomState.Room room : page) {
            data.put(room.json(me));
        }
        return new JSONObject().put("data", data).put("cursor", nextCursor(from + page.size(), all.size(), "false"));
    }

    private JSONObject myRoom(Request request) throws JSONException {
        RoomState.Room room = state.rooms.roomOf(account(request).codeparrainage);
        if (room == null) {
            return success("false");
        }
        return new JSONObject().put("myRoom", new JSONObject()
                .put("id", room.id)
                .put("name", room.name)
                .put("image", room.image)
                .put("background", room.background)
                .put("affiliations_count", room.online().size())
                .put("owner", room.owner)
                .put("admins", new JSONArray(room.admins).toString())
                .put("password", String.valueOf(room.password != null)));
    }

    private JSONObject favouriteRooms(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        JSONArray data = new JSONArray();
        for (RoomState.Room room : state.rooms.byOnline()) {
            if (room.fans.contains(me)) {
                data.put(room.json(me));
            }
        }
        return new JSONObject().put("data", data);
    }

    /** A room costs the operator's price in points; a user owns one room at most. */
    private JSONObject createRoom(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        JSONObject settings = state.data.getJSONObject("chatroom");
        long price = state.data.getJSONObject("BYH4FD4Q54ZD8E54FR12Q57A").getLong("prix_room");
        synchronized (state) {
            if (state.rooms.roomOf(user.codeparrainage) != null || body.optString("T0QDSDCE5ZVFR").isEmpty()) {
                return success("false");
            }
            if (user.pointAmount < price) {
                return new JSONObject().put("soldeInsuffisant", "true");
            }
            user.pointAmount -= price;
            state.rooms.add(user.codeparrainage, body.getString("T0QDSDCE5ZVFR"), body.getString("Y2FD5RE4584AQZ"),
                    settings.getInt("maxAffiliations"));
            return balances(user);
        }
    }

    private JSONObject enterRoom(Request request) throws JSONException {
        return RoomState.entry(room(request.json().getString("RTDEVGTBGYU")), account(request).codeparrainage);
    }

    private JSONObject enterRoomWithPassword(Request request) throws JSONException {
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("RTDEVGTBGYU"));
        if (room.password != null && !room.password.equals(body.optString("SEHDJKHEDNBC"))) {
            return new JSONObject().put("password", "false");
        }
        return RoomState.entry(room, account(request).codeparrainage);
    }

    private JSONObject searchRoom(Request request) throws JSONException {
        RoomState.Room room = state.rooms.room(request.json().optString("QSX0DSEFRFGT").trim());
        if (room == null) {
            return new JSONObject().put("existe", "false");
        }
        return room.json(account(request).codeparrainage);
    }

    /** Whether the user may act on the member: the owner on anyone, an admin on plain members. */
    private static boolean mayManage(RoomState.Room room, String user, String member) {
        return !member.equals(room.owner) && (user.equals(room.owner) || room.admins.contains(user) && !room.admins.contains(member));
    }

    /** The users online, the owner under "owner", the others under "member" ("ext": admin), and the time this took. */
    private JSONObject members(Request request) throws JSONException {
        long start = System.currentTimeMillis();
        RoomState.Room room = room(request.json().getString("RGD52SX4D88FD5R"));
        JSONArray data = new JSONArray();
        for (String code : room.online()) {
            State.User user = state.userByCode(code);
            if (user != null) {
                data.put(new JSONObject()
                        .put(code.equals(room.owner) ? "owner" : "member", code)
                        .put("nomprenom", user.nomprenom)
                        .put("image", user.image)
                        .put("ext", String.valueOf(room.admins.contains(code)))
                        .put("badge", user.badge));
            }
        }
        JSONObject settings = state.data.getJSONObject("chatroom");
        return new JSONObject().put("data", data)
                .put("jobTime", System.currentTimeMillis() - start)
                .put("minTime", settings.getLong("minTime"))
                .put("maxTime", settings.getLong("maxTime"));
    }

    private JSONObject seats(Request request) throws JSONException {
        RoomState.Room room = room(request.json().getString("TEKFDJNCKLJR"));
        JSONObject answer = new JSONObject().put("meet_id", room.id);
        for (int i = 0; i < room.seats.length; i++) {
            State.User user = state.userByCode(room.seats[i]);
            answer.put("micro" + (i + 1), room.seats[i])
                    .put("micro" + (i + 1) + "Nom", user == null ? "_" : user.nomprenom)
                    .put("micro" + (i + 1) + "Image", user == null ? "_" : user.image);
        }
        return answer;
    }

    /** A member leaves (member = the caller) or is put out by the owner or an admin. */
    private JSONObject removeMember(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("TGCDS012SF4RG"));
        String member = body.getString("JZDNKLCDEJLIJTG");
        if (!member.equals(me)) {
            if (!mayManage(room, me, member)) {
                return success("false");
            }
            CometChatServer.kickMember(room.id, member, me);
        }
        state.rooms.leaveSeat(room, member);
        return success("true");
    }

    /** The member is put out and can't come back until unblocked. */
    private JSONObject blockMember(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("OIJUBVNKEXq"));
        String member = body.getString("THJKDFJNHKSG");
        if (!mayManage(room, me, member)) {
            return success("false");
        }
        room.blocked.add(member);
        room.admins.remove(member);
        if (room.online().contains(member)) {
            CometChatServer.kickMember(room.id, member, me);
        }
        state.rooms.leaveSeat(room, member);
        return success("true");
    }

    /** The owner makes a member an admin, or makes an admin a member again. */
    private JSONObject setAdmin(Request request, boolean admin) throws JSONException {
        String me = account(request).codeparrainage;
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString(admin ? "RHJBCSKCJXDNUI" : "DFRELVRGMLOGY"));
        String member = body.getString(admin ? "IMLBDVSZQDSXE" : "VFSKLJIOEDRF");
        if (!me.equals(room.owner) || member.equals(room.owner)) {
            return success("false");
        }
        if (admin ? room.admins.add(member) : room.admins.remove(member)) {
            if (room.online().contains(member)) {
                CometChatServer.changeScope(room.id, member, me, admin ? "admin" : "participant");
            }
        }
        return success("true");
    }

    private static final int LIST_PAGE = 10;

    private List<JSONObject> users(Iterable<String> codes) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String code : codes) {
            State.User user = state.userByCode(code);
            if (user != null) {
                list.add(new JSONObject().put("nomprenom", user.nomprenom).put("image", user.image).put("member", code).put("badge", user.badge));
            }
        }
        return list;
    }

    private JSONObject admins(Request request) throws JSONException {
        account(request);
        return flatPage(request, users(room(request.json().getString("UIO021SR4VRF")).admins), LIST_PAGE);
    }

    private JSONObject blockedUsers(Request request) throws JSONException {
        account(request);
        return flatPage(request, users(room(request.json().getString("SZJGTRNJHNYH")).blocked), LIST_PAGE);
    }

    private JSONObject unblock(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("TGEFDEQSZR4R"));
        if (!me.equals(room.owner) && !room.admins.contains(me)) {
            return success("false");
        }
        return success(String.valueOf(room.blocked.remove(body.getString("T0QS1ES2CF4T"))));
    }

    /** A catalogue item with its picture served by the storage base. */
    private JSONObject catalogued(JSONObject item) throws JSONException {
        return new JSONObject(item.toString()).put("image", state.storageUrl + "catalogue/" + item.getString("image"));
    }

    /** The free themes and those bought for the room, then the ones for sale. */
    private JSONObject themes(Request request) throws JSONException {
        RoomState.Room room = room(request.json().getString("QCQSEZ4TGR4Y"));
        JSONArray themes = state.data.getJSONArray("SAKSBHGDFQ01E587TGKIEC");
        JSONArray paid = new JSONArray();
        JSONArray forSale = new JSONArray();
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = catalogued(themes.getJSONObject(i));
            (theme.getLong("prix") == 0 || room.themes.contains(theme.getString("id")) ? paid : forSale).put(theme);
        }
        return new JSONObject().put("themesPaye", paid).put("themesNonPaye", forSale);
    }

    /** Puts the theme on the room, paying its price in diamonds unless it is free or bought already. */
    private JSONObject buyTheme(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("GBQAZSXMLDEFR"));
        JSONObject theme = catalogued(byId(state.data.getJSONArray("SAKSBHGDFQ01E587TGKIEC"), body.getString("RUI0XD52EZZD")));
        long price = room.themes.contains(theme.getString("id")) ? 0 : theme.getLong("prix");
        synchronized (state) {
            if (user.diamondAmount < price || !user.codeparrainage.equals(room.owner) && !room.admins.contains(user.codeparrainage)) {
                return success("false");
            }
            user.diamondAmount -= price;
        }
        room.themes.add(theme.getString("id"));
        room.background = theme.getString("image");
        return balances(user).put("theme", room.background);
    }

    private JSONObject defaultTheme(Request request) throws JSONException {
        State.User user = account(request);
        RoomState.Room room = room(request.json().getString("ER50NQCBKJZ7"));
        if (!user.codeparrainage.equals(room.owner) && !room.admins.contains(user.codeparrainage)) {
            return success("false");
        }
        room.background = "default";
        return success("true");
    }

    /** The owner sets a password (JKDF), removes it (UGHR) or changes it, giving the old one (WSX2). */
    private JSONObject password(Request request, String code) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("PMHCDFZSD"));
        if (!user.codeparrainage.equals(room.owner)
                || code.equals("WSX2ES4DE4867BHYGYH87J8U") && !body.optString("PHGVDGCDEGF").equals(room.password)
                || !code.equals("UGHRT6RZT9SQ6X539A8Z9TVG") && body.optString("CDHFDEFETPZO").isEmpty()) {
            return success("false");
        }
        room.password = code.equals("UGHRT6RZT9SQ6X539A8Z9TVG") ? null : body.getString("CDHFDEFETPZO");
        return success("true");
    }

    /** A gift tier's catalogue (the code is the tier's endpoint). */
    private JSONArray gifts(String code) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray gifts = state.data.getJSONArray(code);
        for (int i = 0; i < gifts.length(); i++) {
            list.put(catalogued(gifts.getJSONObject(i)));
        }
        return list;
    }

    private static final String[] GIFT_TIERS = {"IHGXQ02WQ5QZF4E52TW5CE", "noncher", "DFSQEZ24HY2H47K7UI501A", "moyen", "TDGFSQJLKZDJFLSDKVLJKT", "cher"};

    /**
     * A gift to a member: its price times the number sent, in diamonds for the cheap and middle tiers
     * and in points for the expensive one. The room is told by system messages; an expensive gift is
     * announced to every room.
     */
    private JSONObject sendGift(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        RoomState.Room room = room(body.getString("ELXLV5FRLGKTVG"));
        JSONObject gift = null;
        String tier = null;
        for (int t = 0; t < GIFT_TIERS.length && gift == null; t += 2) {
            JSONArray gifts = gifts(GIFT_TIERS[t]);
            for (int i = 0; i < gifts.length(); i++) {
                if (gifts.getJSONObject(i).getString("id").equals(body.getString("id_cadeaux"))) {
                    gift = gifts.getJSONObject(i);
                    tier = GIFT_TIERS[t + 1];
                }
            }
        }
        int count = Integer.parseInt(body.getString("multi_gift"));
        if (gift == null || count < 1 || state.userByCode(body.getString("id_friend")) == null) {
            return success("false");
        }
        long total = gift.getLong("prix") * count;
        boolean points = tier.equals("cher");
        synchronized (state) {
            if ((points ? user.pointAmount : user.diamondAmount) < total) {
                return success("false");
            }
            if (points) {
                user.pointAmount -= total;
            } else {
                user.diamondAmount -= total;
            }
        }
        CometChatServer.postTextMessage(CometChatServer.SYSTEM_UID, room.id, "group", body.getString("HDBSJEHBFRRGFT"), new JSONObject()
                .put("msgType", "texto")
                .put("color", "vert")
                .put("giftImage", gift.getString("image"))
                .put("giftNumber", String.valueOf(count))
                .put("badgeMsg", body.optString("fromBadge"))
                .put("idNomMsg", user.codeparrainage)
                .put("fromDate", body.getString("fromDate"))
                .put("nomMsg", user.nomprenom)
                .put("imageUserMsg", user.image));
        JSONObject pub = new JSONObject()
                .put("msgType", "pub")
                .put("typeGift", tier)
                .put("id_room", room.id)
                .put("name_room", body.getString("name_room"))
                .put("fromName", body.getString("fromName"))
                .put("fromDate", body.getString("fromDate"))
                .put("bodyToSend", body.getString("bodyToSend"))
                .put("urlPicGift", gift.getString("image"))
                .put("multiGift", String.valueOf(count));
        if (body.has("fromBadge")) {
            pub.put("fromBadge", body.getString("fromBadge"));
        }
        for (RoomState.Room to : points ? state.rooms.byOnline() : List.of(room)) {
            CometChatServer.postCustomMessage(CometChatServer.SYSTEM_UID, to.id, "group", "pub", pub);
        }
        return balances(user).put("success", "true");
    }

    // ---- private chat

    /** The caller deletes the conversation with a user, for the caller only. */
    private JSONObject deleteConversation(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        if (!json.optString("JEHBCJDSNCKJVGT").equals(me.codeparrainage)) {
            return success("false");
        }
        CometChatServer.deleteConversation(me.codeparrainage, json.optString("CDX4SDFRGVRTG"));
        return success("true");
    }

    /** The caller has read everything a user sent them. */
    private JSONObject markConversationRead(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        if (!json.optString("JNHBGVFCQ6S5R").equals(me.codeparrainage)) {
            return success("false");
        }
        CometChatServer.markConversationRead(me.codeparrainage, json.optString("ERJKCNXSKLJIFR"));
        return success("true");
    }

    // ---- games hub

    /** The operator's super users, and the packages whose presence the app reports. */
    private JSONObject superUsers(Request request) throws JSONException {
        account(request);
        return new JSONObject(state.data.getJSONObject("ZRLCCFKRFCOKRVCKQSXEKCKL").toString())
                .put("packages", state.data.getJSONArray("packages"));
    }
}

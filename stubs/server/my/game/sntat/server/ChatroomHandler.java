// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLChatroom ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        int from = Math.min(offset(request.json().optString("A6FRDEFDS54ERF")), all.size());
        List<RoomState.Room> page = all.subList(from, Math.min(from + ROOMS_PAGE, all.size()));
        JSONArray data = new JSONArray();
        for (RoomState.Room room : page) {
            data.put(room.json(me));
        }
        return new JSONObject().put("data", data).put("cursor", nextCursor(from, page.size(), all.size(), "false"));
    }

    private JSONObject myRoom(Request request) throws JSONException {
        RoomState.Room room = state.rooms.roomOf(account(request).codeparrainage);
        if (room == null) {
            return new JSONObject().put("success", "false");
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
        long price = settings.getLong("prix_room");
        synchronized (state) {
            if (state.rooms.roomOf(user.codeparrainage) != null || body.optString("T0QDSDCE5ZVFR").isEmpty()) {
                return new JSONObject().put("success", "false");
            }
            if (user.pointAmount < price) {
                return new JSONObject().put("soldeInsuffisant", "true");
            }
            user.pointAmount -= price;
            state.rooms.add(user.codeparrainage, body.getString("T0QDSDCE5ZVFR"), body.getString("Y2FD5RE4584AQZ"),
                    settings.getInt("maxAffiliations"));
            return new JSONObject()
                    .put("diamondAmount", String.valueOf(user.diamondAmount))
                    .put("pointAmount", String.valueOf(user.pointAmount));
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
}

// Part of the backend stand-in (see Backend): the chat rooms. Each room is a CometChat group (its id
// is the group's guid): the users online in it are the group's members in CometChat's stand-in.
// A room keeps its owner, admins, blocked users, password, theme, message switch and voice seats;
// the users' favourite rooms are kept with the rooms.
package my.game.sntat.server;

import com.cometchat.chat.core.CometChatServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RoomState {

    public static final class Room {
        public final String id;
        public final String owner;
        public String name;
        public String image;
        public String background = "default";
        /** null: the room has no password. */
        public String password;
        public boolean messages = true;
        public int maxAffiliations;
        public final Set<String> admins = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        /** Users who have the room among their favourites. */
        public final Set<String> fans = new HashSet<>();
        /** Ids of the themes bought for the room. */
        public final Set<String> themes = new HashSet<>();
        /** The voice seats: "a" open, "_" closed, otherwise the seated user's code. */
        public final String[] seats = new String[8];

        Room(String id, String owner) {
            this.id = id;
            this.owner = owner;
            Arrays.fill(seats, "a");
        }

        /** The users online in the room, owner included. */
        public List<String> online() {
            return CometChatServer.members(id);
        }

        /** The room object of the room lists, as the user sees it. */
        JSONObject json(String user) throws JSONException {
            return new JSONObject()
                    .put("name", name)
                    .put("id", id)
                    .put("image", image)
                    .put("affiliations_count", online().size())
                    .put("owner", owner)
                    .put("fav", String.valueOf(fans.contains(user)))
                    .put("background", background)
                    .put("admin", String.valueOf(admins.contains(user)))
                    .put("maxAffiliations", maxAffiliations);
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private int lastId = 100000;

    public synchronized Room add(String owner, String name, String image, int maxAffiliations) {
        Room room = new Room(String.valueOf(++lastId), owner);
        room.name = name;
        room.image = image;
        room.maxAffiliations = maxAffiliations;
        rooms.put(room.id, room);
        return room;
    }

    public synchronized Room room(String id) {
        return rooms.get(id);
    }

    public synchronized Room roomOf(String owner) {
        for (Room room : rooms.values()) {
            if (room.owner.equals(owner)) {
                return room;
            }
        }
        return null;
    }

    /** All rooms, the most users online first. */
    synchronized List<Room> byOnline() {
        List<Room> list = new ArrayList<>(rooms.values());
        list.sort(Comparator.comparingInt((Room r) -> r.online().size()).reversed());
        return list;
    }

    /** The room-entry answer for the user: refused when blocked, with the token for the voice seats. */
    static JSONObject entry(Room room, String user) throws JSONException {
        return new JSONObject()
                .put("block", String.valueOf(room.blocked.contains(user)))
                .put("affiliation_count", room.online().size())
                .put("maxAffiliations", room.maxAffiliations)
                .put("isPassword", String.valueOf(room.password != null && !room.owner.equals(user)))
                .put("token_uid", State.random(24))
                .put("listAdmin", new JSONArray(room.admins))
                .put("statusMessage", String.valueOf(room.messages));
    }

    /** Tells the room's members that the seats changed, as the voice service's callback does. */
    static void seatsChanged(Room room) throws JSONException {
        CometChatServer.postCustomMessage(CometChatServer.SYSTEM_UID, room.id, "group", "micro",
                new JSONObject().put("msgType", "micro").put("room_id", room.id).put("action", "microUpdated"));
    }

    /** An admin turns the room's messages on or off; the members are told by a system message. */
    public void setMessages(Room room, boolean on) throws JSONException {
        room.messages = on;
        CometChatServer.postCustomMessage(CometChatServer.SYSTEM_UID, room.id, "group", "stateMessage",
                new JSONObject().put("msgType", "stateMessage").put("room_id", room.id)
                        .put("action", on ? "messageEnabled" : "messageDisabled"));
    }

    /** Seats the user on the first open seat, as the voice service does when a member takes one. */
    public void takeSeat(Room room, String user) throws JSONException {
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i].equals("a")) {
                room.seats[i] = user;
                seatsChanged(room);
                return;
            }
        }
    }

    /** Frees the user's seat, if any; says whether there was one. */
    boolean leaveSeat(Room room, String user) throws JSONException {
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i].equals(user)) {
                room.seats[i] = "a";
                seatsChanged(room);
                return true;
            }
        }
        return false;
    }

    synchronized void reset() {
        rooms.clear();
    }
}

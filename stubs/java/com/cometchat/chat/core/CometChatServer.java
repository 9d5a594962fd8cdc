// Stand-in for CometChat's service (reached by the real SDK over the network; not available here):
// the in-process store of users, auth tokens, groups, members and messages that the CometChat
// stand-in reads and writes, and the entry points through which the app's backend stand-in plays
// CometChat's server side (registering the user behind a login token, posting "app_system"
// messages, read marks, conversation deletion and admin actions on room members).
package com.cometchat.chat.core;

import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.Conversation;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CometChatServer {

    public static final String SYSTEM_UID = "app_system";
    static final String USER = "user";
    static final String GROUP = "group";
    private static final String PARTICIPANT = "participant";

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> uidByToken = new HashMap<>();
    /** guid -> (member uid -> scope) */
    private static final Map<String, Map<String, String>> members = new HashMap<>();
    private static final Map<String, Set<String>> banned = new HashMap<>();
    private static final List<BaseMessage> messages = new ArrayList<>();
    /** reader uid + " " + conversation id -> id of the last message read */
    private static final Map<String, Integer> readUpTo = new HashMap<>();
    /** uid + " " + conversation id -> id of the last message the user deleted */
    private static final Map<String, Integer> deletedUpTo = new HashMap<>();
    private static int lastId;

    static {
        users.put(SYSTEM_UID, new User(SYSTEM_UID, SYSTEM_UID, null, null));
    }

    private CometChatServer() {
    }

    /** Creates or updates the user behind a login token (uid = the user's referral code, link = badge URL). */
    public static synchronized User registerUser(String authToken, String uid, String name, String avatar, String link) {
        User user = new User(uid, name, avatar, link);
        users.put(uid, user);
        uidByToken.put(authToken, uid);
        return user;
    }

    /** Posts a text message from senderUid (SYSTEM_UID for the app's system messages) to a user or group. */
    public static TextMessage postTextMessage(String senderUid, String receiverId, String receiverType, String text, JSONObject metadata) {
        TextMessage message = new TextMessage(receiverId, text, receiverType);
        message.setMetadata(metadata);
        return post(senderUid, message);
    }

    /** Posts a custom message from senderUid (SYSTEM_UID for the app's system messages) to a user or group. */
    public static CustomMessage postCustomMessage(String senderUid, String receiverId, String receiverType, String customType, JSONObject customData) {
        return post(senderUid, new CustomMessage(receiverId, receiverType, customType, customData));
    }

    private static <M extends BaseMessage> M post(String senderUid, M message) {
        User sender;
        synchronized (CometChatServer.class) {
            sender = users.get(senderUid);
        }
        if (sender == null) {
            throw new IllegalArgumentException("Unknown sender " + senderUid);
        }
        try {
            store(message, sender);
        } catch (CometChatException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return message;
    }

    /** Marks everything peerUid sent to readerUid as read. */
    public static synchronized void markConversationRead(String readerUid, String peerUid) {
        String conversationId = conversationId(readerUid, peerUid, USER);
        markRead(readerUid, conversationId, lastIdIn(conversationId));
    }

    /** Deletes the conversation with peerUid for uid only; later messages start it again. */
    public static synchronized void deleteConversation(String uid, String peerUid) {
        String conversationId = conversationId(uid, peerUid, USER);
        deletedUpTo.put(uid + " " + conversationId, lastIdIn(conversationId));
    }

    /** Another user joins the group; its listeners are told. */
    public static void addMember(String guid, String uid) {
        try {
            join(guid, uid);
        } catch (CometChatException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Another user leaves the group; its listeners are told. */
    public static void removeMember(String guid, String uid) {
        try {
            leave(guid, uid);
        } catch (CometChatException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The uids of the group's members, in the order they joined. */
    public static synchronized List<String> members(String guid) {
        return new ArrayList<>(membersOf(guid).keySet());
    }

    /** byUid sets uid's scope in the group ("admin" or "participant"). */
    public static void changeScope(String guid, String uid, String byUid, String scope) {
        String from;
        User user;
        User by;
        synchronized (CometChatServer.class) {
            from = membersOf(guid).put(uid, scope);
            user = users.get(uid);
            by = users.get(byUid);
        }
        String scopeFrom = from == null ? PARTICIPANT : from;
        CometChat.tellGroup(guid, l -> l.onGroupMemberScopeChanged(new Action(), by, user, scope, scopeFrom, new Group(guid)));
    }

    /** byUid removes uid from the group; uid may join again. */
    public static void kickMember(String guid, String uid, String byUid) {
        User user;
        User by;
        synchronized (CometChatServer.class) {
            membersOf(guid).remove(uid);
            user = users.get(uid);
            by = users.get(byUid);
        }
        CometChat.tellGroup(guid, l -> l.onGroupMemberKicked(new Action(), user, by, new Group(guid)));
    }

    /** byUid removes uid from the group and keeps it out. */
    public static void banMember(String guid, String uid, String byUid) {
        User user;
        User by;
        synchronized (CometChatServer.class) {
            membersOf(guid).remove(uid);
            banned.computeIfAbsent(guid, g -> new HashSet<>()).add(uid);
            user = users.get(uid);
            by = users.get(byUid);
        }
        CometChat.tellGroup(guid, l -> l.onGroupMemberBanned(new Action(), user, by, new Group(guid)));
    }

    /** Empties the store and logs the client out, dropping its listeners. */
    public static synchronized void reset() {
        users.keySet().retainAll(Set.of(SYSTEM_UID));
        uidByToken.clear();
        members.clear();
        banned.clear();
        messages.clear();
        readUpTo.clear();
        deletedUpTo.clear();
        lastId = 0;
        CometChat.reset();
    }

    static synchronized User userForToken(String authToken) {
        String uid = uidByToken.get(authToken);
        return uid == null ? null : users.get(uid);
    }

    /** A group exists from its first member or message on: the app's server creates the rooms. */
    private static Map<String, String> membersOf(String guid) {
        return members.computeIfAbsent(guid, g -> new LinkedHashMap<>());
    }

    static Group join(String guid, String uid) throws CometChatException {
        User user;
        synchronized (CometChatServer.class) {
            if (banned.getOrDefault(guid, Set.of()).contains(uid)) {
                throw new CometChatException("The user with UID " + uid + " is banned from the group with GUID " + guid + ".");
            }
            if (membersOf(guid).containsKey(uid)) {
                throw new CometChatException("The user with UID " + uid + " has already joined the group with GUID " + guid + ".");
            }
            membersOf(guid).put(uid, PARTICIPANT);
            user = users.get(uid);
        }
        Group group = new Group(guid);
        CometChat.tellGroup(guid, l -> l.onGroupMemberJoined(new Action(), user, group));
        return group;
    }

    static void leave(String guid, String uid) throws CometChatException {
        User user;
        synchronized (CometChatServer.class) {
            if (membersOf(guid).remove(uid) == null) {
                throw new CometChatException("The user with UID " + uid + " is not a member of the group with GUID " + guid + ".");
            }
            user = users.get(uid);
        }
        CometChat.tellGroup(guid, l -> l.onGroupMemberLeft(new Action(), user, new Group(guid)));
    }

    /** Stores a message sent by sender and hands it on to its receiver. */
    static void store(BaseMessage message, User sender) throws CometChatException {
        String receiver = message.getReceiverUid();
        Set<String> recipients;
        synchronized (CometChatServer.class) {
            if (GROUP.equals(message.getReceiverType())) {
                if (!SYSTEM_UID.equals(sender.getUid()) && !membersOf(receiver).containsKey(sender.getUid())) {
                    throw new CometChatException("The user with UID " + sender.getUid() + " is not a member of the group with GUID " + receiver + ".");
                }
            } else if (!users.containsKey(receiver)) {
                throw new CometChatException("The user with UID " + receiver + " does not exist, please make sure you have created a user with UID " + receiver + ".");
            }
            message.setId(++lastId);
            message.setSender(sender);
            message.setSentAt(System.currentTimeMillis() / 1000);
            message.setConversationId(conversationId(sender.getUid(), receiver, message.getReceiverType()));
            messages.add(message);
            recipients = GROUP.equals(message.getReceiverType()) ? new HashSet<>(membersOf(receiver).keySet()) : Set.of(receiver);
        }
        CometChat.deliver(message, recipients);
    }

    /** "group_" + guid for a group; the two uids in order around "_user_" for two users. */
    static String conversationId(String uid, String receiverId, String receiverType) {
        if (GROUP.equals(receiverType)) {
            return "group_" + receiverId;
        }
        return uid.compareTo(receiverId) < 0 ? uid + "_user_" + receiverId : receiverId + "_user_" + uid;
    }

    static synchronized void markRead(String readerUid, String conversationId, int messageId) {
        readUpTo.merge(readerUid + " " + conversationId, messageId, Math::max);
    }

    /** The last `limit` messages of the conversation before beforeId that uid has not deleted, oldest first. */
    static synchronized List<BaseMessage> previousMessages(String uid, String conversationId, int beforeId, int limit) {
        int deleted = deletedUpTo.getOrDefault(uid + " " + conversationId, 0);
        List<BaseMessage> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            BaseMessage m = messages.get(i);
            if (m.getId() < beforeId && m.getId() > deleted && m.getConversationId().equals(conversationId)) {
                page.add(0, m);
            }
        }
        return page;
    }

    /** uid's conversations of the given type ("user", "group" or null for both), latest first, from offset. */
    static synchronized List<Conversation> conversations(String uid, String type, int offset, int limit) {
        Map<String, BaseMessage> last = new LinkedHashMap<>();
        for (BaseMessage m : messages) {
            String conversationId = m.getConversationId();
            boolean group = GROUP.equals(m.getReceiverType());
            boolean mine = group ? membersOf(m.getReceiverUid()).containsKey(uid)
                    : uid.equals(m.getSender().getUid()) || uid.equals(m.getReceiverUid());
            if (mine && (type == null || type.equals(m.getReceiverType()))
                    && m.getId() > deletedUpTo.getOrDefault(uid + " " + conversationId, 0)) {
                last.put(conversationId, m);
            }
        }
        List<BaseMessage> latest = new ArrayList<>(last.values());
        latest.sort(Comparator.comparingInt(BaseMessage::getId).reversed());
        List<Conversation> page = new ArrayList<>();
        for (int i = offset; i < latest.size() && page.size() < limit; i++) {
            BaseMessage m = latest.get(i);
            Object with;
            if (GROUP.equals(m.getReceiverType())) {
                with = new Group(m.getReceiverUid());
            } else {
                with = users.get(uid.equals(m.getSender().getUid()) ? m.getReceiverUid() : m.getSender().getUid());
            }
            page.add(new Conversation(with, m, unread(uid, m.getConversationId())));
        }
        return page;
    }

    static synchronized HashMap<String, Integer> unreadCounts(String uid) {
        HashMap<String, Integer> counts = new HashMap<>();
        for (BaseMessage m : messages) {
            if (USER.equals(m.getReceiverType()) && uid.equals(m.getReceiverUid()) && isUnread(uid, m)) {
                counts.merge(m.getSender().getUid(), 1, Integer::sum);
            }
        }
        return counts;
    }

    private static int unread(String uid, String conversationId) {
        int count = 0;
        for (BaseMessage m : messages) {
            if (m.getConversationId().equals(conversationId) && !uid.equals(m.getSender().getUid()) && isUnread(uid, m)) {
                count++;
            }
        }
        return count;
    }

    // Only text messages count: custom messages carry notices (such as a deleted conversation), not chat.
    private static boolean isUnread(String uid, BaseMessage m) {
        String key = uid + " " + m.getConversationId();
        return m instanceof TextMessage && m.getId() > readUpTo.getOrDefault(key, 0)
                && m.getId() > deletedUpTo.getOrDefault(key, 0);
    }

    private static int lastIdIn(String conversationId) {
        int id = 0;
        for (BaseMessage m : messages) {
            if (m.getConversationId().equals(conversationId)) {
                id = m.getId();
            }
        }
        return id;
    }
}

// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): the client side.
// It talks to the in-process store in CometChatServer instead of CometChat's service. Listeners are
// registered under the id of the user or group whose messages they take (the app registers them
// under the logged-in user's uid and under room ids); callbacks and deliveries run on the main thread.
package com.cometchat.chat.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Action;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.CustomMessage;
import com.cometchat.chat.models.Group;
import com.cometchat.chat.models.TextMessage;
import com.cometchat.chat.models.User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class CometChat {

    static final String NOT_LOGGED_IN = "No user is logged in, please log in first.";

    private static volatile boolean initialized;
    private static volatile User loggedInUser;
    private static final Map<String, MessageListener> messageListeners = new HashMap<>();
    private static final Map<String, GroupListener> groupListeners = new HashMap<>();

    public abstract static class CallbackListener<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(CometChatException e);
    }

    public static class MessageListener {
        public void onTextMessageReceived(TextMessage textMessage) {
        }

        public void onCustomMessageReceived(CustomMessage customMessage) {
        }
    }

    public static class GroupListener {
        public void onGroupMemberJoined(Action action, User joinedUser, Group joinedGroup) {
        }

        public void onGroupMemberLeft(Action action, User leftUser, Group leftGroup) {
        }

        public void onGroupMemberScopeChanged(Action action, User updatedBy, User updatedUser, String scopeChangedTo, String scopeChangedFrom, Group group) {
        }

        public void onGroupMemberBanned(Action action, User bannedUser, User bannedBy, Group bannedFrom) {
        }

        public void onGroupMemberKicked(Action action, User kickedUser, User kickedBy, Group kickedFrom) {
        }
    }

    public static void init(Context context, String appId, AppSettings appSettings, CallbackListener<String> listener) {
        if (appId == null || appId.isEmpty()) {
            fail(listener, new CometChatException("The app id is missing, CometChat could not be initialized."));
            return;
        }
        initialized = true;
        succeed(listener, "Init completed");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Logs in the user that the app's server registered behind this auth token. */
    public static void login(String authToken, CallbackListener<User> listener) {
        if (!initialized) {
            fail(listener, new CometChatException("CometChat is not initialized, please call init first."));
            return;
        }
        User user = CometChatServer.userForToken(authToken);
        if (user == null) {
            fail(listener, new CometChatException("The auth token " + authToken + " does not exist."));
            return;
        }
        loggedInUser = user;
        succeed(listener, user);
    }

    public static User getLoggedInUser() {
        return loggedInUser;
    }

    public static void logout(CallbackListener<String> listener) {
        loggedInUser = null;
        succeed(listener, "Logged out successfully");
    }

    public static void joinGroup(String guid, String groupType, String password, CallbackListener<Group> listener) {
        User me = loggedInUser;
        if (me == null) {
            fail(listener, new CometChatException(NOT_LOGGED_IN));
            return;
        }
        try {
            // The groupType and password arguments are ignored here, so a password-protected group
            // admits a user with any password or none. CometChat's service checks the password
            // before it lets the user join.
            succeed(listener, CometChatServer.join(guid, me.getUid()));
        } catch (CometChatException e) {
            fail(listener, e);
        }
    }

    public static void leaveGroup(String guid, CallbackListener<String> listener) {
        User me = loggedInUser;
        if (me == null) {
            fail(listener, new CometChatException(NOT_LOGGED_IN));
            return;
        }
        try {
            CometChatServer.leave(guid, me.getUid());
            succeed(listener, "Group left successfully");
        } catch (CometChatException e) {
            fail(listener, e);
        }
    }

    public static void addMessageListener(String listenerId, MessageListener listener) {
        messageListeners.put(listenerId, listener);
    }

    public static void removeMessageListener(String listenerId) {
        messageListeners.remove(listenerId);
    }

    public static void addGroupListener(String listenerId, GroupListener listener) {
        groupListeners.put(listenerId, listener);
    }

    public static void removeGroupListener(String listenerId) {
        groupListeners.remove(listenerId);
    }

    public static void sendMessage(TextMessage message, CallbackListener<TextMessage> listener) {
        send(message, listener);
    }

    public static void sendCustomMessage(CustomMessage message, CallbackListener<CustomMessage> listener) {
        send(message, listener);
    }

    private static <M extends BaseMessage> void send(M message, CallbackListener<M> listener) {
        User me = loggedInUser;
        if (me == null) {
            fail(listener, new CometChatException(NOT_LOGGED_IN));
            return;
        }
        try {
            CometChatServer.store(message, me);
            succeed(listener, message);
        } catch (CometChatException e) {
            fail(listener, e);
        }
    }

    /** Marks the logged-in user's conversation with receiverId as read up to messageId. */
    public static void markAsRead(int messageId, String receiverId, String receiverType, String messageSender) {
        User me = loggedInUser;
        if (me != null) {
            CometChatServer.markRead(me.getUid(), CometChatServer.conversationId(me.getUid(), receiverId, receiverType), messageId);
        }
    }

    /** Unread text messages of the logged-in user, by sender uid (senders with none are left out). */
    public static void getUnreadMessageCountForAllUsers(CallbackListener<HashMap<String, Integer>> listener) {
        User me = loggedInUser;
        if (me == null) {
            fail(listener, new CometChatException(NOT_LOGGED_IN));
            return;
        }
        succeed(listener, CometChatServer.unreadCounts(me.getUid()));
    }

    /**
     * Hands a stored message to the listener of its receiver, when the logged-in user is among its
     * recipients (the receiving user, or the group's members when it was stored) and did not send it.
     */
    static void deliver(BaseMessage message, Set<String> recipients) {
        onMain(() -> {
            User me = loggedInUser;
            if (me == null || me.getUid().equals(message.getSender().getUid()) || !recipients.contains(me.getUid())) {
                return;
            }
            // Only the listener registered under the message's receiver id hears the message here.
            // In CometChat's SDK the listener id is just a key for removing the listener, and
            // every registered message listener gets every incoming message.
            MessageListener listener = messageListeners.get(message.getReceiverUid());
            if (listener == null) {
                return;
            }
            if (message instanceof TextMessage) {
                listener.onTextMessageReceived((TextMessage) message);
            } else if (message instanceof CustomMessage) {
                listener.onCustomMessageReceived((CustomMessage) message);
            }
        });
    }

    /** Tells the group's listener, if the logged-in user has one, of a member event. */
    static void tellGroup(String guid, Consumer<GroupListener> event) {
        onMain(() -> {
            // Only the listener registered under this group's guid hears the event here.
            // CometChat's SDK passes group member events to every registered group listener,
            // whatever its id.
            GroupListener listener = groupListeners.get(guid);
            if (loggedInUser != null && listener != null) {
                event.accept(listener);
            }
        });
    }

    static void reset() {
        initialized = false;
        loggedInUser = null;
        messageListeners.clear();
        groupListeners.clear();
    }

    static <T> void succeed(CallbackListener<T> listener, T result) {
        onMain(() -> listener.onSuccess(result));
    }

    static void fail(CallbackListener<?> listener, CometChatException e) {
        onMain(() -> listener.onError(e));
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Part of the backend stand-in (see Backend): everything the backend holds, in memory. What an operator
// would enter (version info, currency rates, catalogues...) comes from stubs/server/data.json, read
// again at each reset. Tests read the state through Backend.state().
package my.game.sntat.server;

import com.cometchat.chat.core.CometChatServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class State {

    /** An account, as the app registered it. */
    public static final class User {
        public int id;
        public String nomprenom = "";
        /** null until a number is verified: the app reads the JSON null as "null", "not verified". */
        public String numerotele;
        public String email;
        public String IDfacebook = "";
        public String image = "";
        public String badge = "";
        public String codeparrainage;
        public String codeparrainageSpecial = "";
        /** The referral code of the user who sponsored this one. */
        public String codePere = "";
        public String confirmCondition = "false";
        public String stateCount = "false";
        public long diamondAmount;
        public long pointAmount;
        /** Bearer token of the current session. */
        public String token;
        /** Marks the current session (the app keeps it as userDateLogin and sends it back). */
        public String tokenFB;
        /** CometChat auth token of the current session. */
        public String cometToken;
        /** When the account's block ends (ms since the epoch); 0: not blocked. */
        public long blockedUntil;
        public final long createdAt = System.currentTimeMillis();
        private String salt;
        private String passwordHash;

        /** Blocks the account for the number of days from now, as the operator would. */
        public void block(int days) {
            blockedUntil = System.currentTimeMillis() + days * DAY;
        }

        /** The days the block has left, a begun day counting whole; 0 when not blocked. */
        public int blockDays() {
            long left = blockedUntil - System.currentTimeMillis();
            return left <= 0 ? 0 : (int) ((left + DAY - 1) / DAY);
        }

        public void setPassword(String password) {
            salt = random(16);
            passwordHash = sha256(salt + password);
        }

        public boolean checkPassword(String password) {
            return passwordHash != null && passwordHash.equals(sha256(salt + password));
        }

        public boolean hasPassword() {
            return passwordHash != null;
        }

        /** The "user" object of the login payload. */
        public JSONObject json() throws JSONException {
            return new JSONObject()
                    .put("id", String.valueOf(id))
                    .put("diamondAmount", String.valueOf(diamondAmount))
                    .put("tokenFB", tokenFB)
                    .put("nomprenom", nomprenom)
                    .put("numerotele", numerotele == null ? JSONObject.NULL : numerotele)
                    .put("codeparrainage", codeparrainage)
                    .put("codeparrainageSpecial", codeparrainageSpecial)
                    .put("confirmCondition", confirmCondition)
                    .put("image", image)
                    .put("email", email == null ? JSONObject.NULL : email)
                    .put("IDfacebook", IDfacebook)
                    .put("pointAmount", String.valueOf(pointAmount))
                    .put("badge", badge)
                    .put("stateCount", stateCount);
        }
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DATA_FILE = "stubs/server/data.json";
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** The operator's data (stubs/server/data.json); a test may change it, a reset reads it again. */
    public JSONObject data;
    public final List<User> users = new ArrayList<>();
    /** ANDROID_ID -> the signing secret issued to that device */
    private final Map<String, String> secrets = new HashMap<>();
    /** phone number or email -> the last code "sent" there by SMS or mail */
    private final Map<String, String> codes = new HashMap<>();
    /** Google id token -> the Google id and email it was issued for (googleToken) */
    private final Map<String, String> googleTokens = new HashMap<>();
    /** file name -> uploaded file, served back under storageUrl + "files/" */
    private final Map<String, Request.Upload> files = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    public final RoomState rooms = new RoomState();
    String storageUrl;
    public final FeedState feed = new FeedState();
    public final CommentState comments = new CommentState();
    public ProfileState profile;
    public WalletState wallet;
    public SocialState social;
    public NotificationState notifications;
    public OfferState offers;
    public MarketState market;
    public GameState games;
    public StoryState story;
    public HomeState home;

    State() {
        reset();
    }

    /** Forgets everything held and reads the operator's data again. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read " + DATA_FILE, e);
        }
        users.clear();
        secrets.clear();
        codes.clear();
        googleTokens.clear();
        files.clear();
        requests.clear();
        rooms.reset();
        feed.reset();
        comments.reset();
        profile = new ProfileState();
        wallet = new WalletState();
        social = new SocialState();
        notifications = new NotificationState();
        offers = new OfferState();
        market = new MarketState();
        games = new GameState();
        story = new StoryState();
        home = new HomeState();
    }

    // ---- devices and signing

    /** The secret issued to the device, issuing one on its first request. */
    public synchronized String secretFor(String androidId) {
        return secrets.computeIfAbsent(androidId, id -> random(16));
    }

    /** Issues the device a new secret in place of the one it had. */
    public synchronized String rotateSecret(String androidId) {
        secrets.put(androidId, random(16));
        return secrets.get(androidId);
    }

    public synchronized String secretOf(String androidId) {
        return secrets.get(androidId);
    }

    synchronized void record(Request request) {
        requests.add(request);
    }

    /** The requests received for the code, oldest first. */
    public synchronized List<Request> requests(String code) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.code.equals(code)) {
                found.add(request);
            }
        }
        return found;
    }

    // ---- accounts

    /** Adds the account with a new id and referral code, which is its special code until it buys one. */
    public synchronized User addUser(User user) {
        user.id = users.size() + 1;
        user.codeparrainage = random(8).toUpperCase();
        user.codeparrainageSpecial = user.codeparrainage;
        users.add(user);
        return user;
    }

    public synchronized User userByToken(String token) {
        for (User user : users) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** The account whose field (phone number, email, Facebook id, referral code...) holds the value, or null. */
    public synchronized User userWhere(Function<User, String> field, String value) {
        for (User user : users) {
            if (value != null && !value.isEmpty() && value.equals(field.apply(user))) {
                return user;
            }
        }
        return null;
    }

    /**
     * Opens a new session for the user and gives the login payload; CometChat's service learns the
     * user behind the auth token sent in HGSVXJHEDRKI.
     */
    public synchronized JSONObject login(User user) throws JSONException {
        user.token = random(40);
        user.tokenFB = String.valueOf(System.currentTimeMillis());
        user.cometToken = random(32);
        CometChatServer.registerUser(user.cometToken, user.codeparrainage, user.nomprenom, user.image, user.badge);
        return new JSONObject()
                .put("token", user.token)
                .put("currency", data.getJSONObject("currency"))
                .put("user", user.json())
                .put("HGSVXJHEDRKI", user.cometToken);
    }

    /** "Sends" a 6-digit code by SMS or mail to the number or address, keeping it for codeSentTo. */
    public synchronized String sendCode(String to) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        codes.put(to, code);
        return code;
    }

    public synchronized String codeSentTo(String to) {
        return codes.get(to);
    }

    /** Whether the code is the last one sent there; a right code is used up. */
    public synchronized boolean useCode(String to, String code) {
        return code != null && code.equals(codes.get(to)) && codes.remove(to) != null;
    }

    // ---- Google's sign-in: a stand-in for Google, which issues the id tokens and checks them

    /** An id token for the Google account, as Google's sign-in hands it to the app after the user chose the account. */
    public synchronized String googleToken(String googleId, String email) {
        String token = random(40);
        googleTokens.put(token, googleId + " " + email);
        return token;
    }

    /** Google's check of an id token: whether Google issued it for that Google id and email. */
    synchronized boolean googleVouches(String token, String googleId, String email) {
        // The token is only looked up among those googleToken issued here, so it never expires and
        // carries no signature or audience to check. Google's id tokens are signed JWTs with an
        // expiry and the client id they were issued for.
        return (googleId + " " + email).equals(googleTokens.get(token));
    }

    // ---- profile and wallet

    /** The account with this referral code, or special referral code, or null. */
    public synchronized User userByCode(String code) {
        for (User user : users) {
            if (!code.isEmpty() && (code.equals(user.codeparrainage) || code.equals(user.codeparrainageSpecial))) {
                return user;
            }
        }
        return null;
    }

    /** Whether an account other than the user's already holds the value (a phone number, an email...). */
    public synchronized boolean heldByAnother(User me, Function<User, String> field, String value) {
        for (User user : users) {
            if (user != me && value.equals(field.apply(user))) {
                return true;
            }
        }
        return false;
    }

    /** Tells CometChat's service the user's new name, picture or badge. */
    void updateChatUser(User user) {
        if (user.cometToken != null) {
            CometChatServer.registerUser(user.cometToken, user.codeparrainage, user.nomprenom, user.image, user.badge);
        }
    }

    // ---- files

    /** Keeps the uploaded file and gives the URL it is served back under. */
    public synchronized String keepFile(Request.Upload upload) {
        String name = random(12) + "-" + upload.fileName;
        files.put(name, upload);
        return storageUrl + "files/" + name;
    }

    synchronized Request.Upload file(String name) {
        return files.get(name);
    }

    // ---- helpers

    static String random(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return text.toString();
    }

    static String hmac(String text, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}

// Part of the backend stand-in (see Backend): one request as a handler sees it. The path after the
// base gives the endpoint code and the path parameters; the body is JSON (Volley) or multipart (Retrofit).
package my.game.sntat.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    /** A file part of a multipart request. */
    public static final class Upload {
        public final String partName;
        public final String fileName;
        public final String type;
        public final byte[] bytes;

        Upload(String partName, String fileName, String type, byte[] bytes) {
            this.partName = partName;
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    public final String base;
    public final String method;
    public final String code;
    /** The path segments after the code, e.g. the user id of CODE/{userId}. */
    public final List<String> params = new ArrayList<>();
    /** The page asked for by a next-page link (?page=N), or 0. */
    public final int page;
    /** The URL the request was sent to, without its query. */
    public final String url;
    public final String body;
    public final String androidId;
    /** The bearer token of the Authorization header, or null. */
    public final String token;
    /** Whether the signature header is the HMAC of what the app signs under this device's secret. */
    public final boolean signed;
    /** Multipart text parts, in the order sent (a "[]" name may come several times). */
    public final List<String[]> parts = new ArrayList<>();
    public final List<Upload> uploads = new ArrayList<>();
    private final HttpExchange exchange;
    private final State state;

    Request(HttpExchange exchange, String baseUrl, State state) throws IOException {
        this.exchange = exchange;
        this.state = state;
        base = baseUrl;
        method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        String[] segments = path.split("/");
        code = segments[0];
        params.addAll(Arrays.asList(segments).subList(1, segments.length));
        String query = exchange.getRequestURI().getQuery();
        page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 0;
        url = baseUrl + path;
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        String contentType = header("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(bytes, contentType.substring(contentType.indexOf("boundary=") + 9));
            body = "";
        } else {
            body = new String(bytes, StandardCharsets.UTF_8);
        }
        androidId = header("GThdy84LojF0I0DkJUI30");
        String authorization = header("Authorization");
        token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        // Volley signs the body, and for a next page the body with that "page" added; Retrofit signs
        // one of the text parts it sends (the app key, or the user id for a profile picture).
        boolean signedPart = false;
        for (String[] part : parts) {
            signedPart |= signedOver(part[1]);
        }
        signed = uploads.isEmpty() && parts.isEmpty()
                ? signedOver(body) || page > 0 && body.endsWith("}") && signedOver(body.substring(0, body.length() - 1) + ",\"page\":\"" + page + "\"}")
                : signedPart;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The JSON object sent (empty if the body is not one). */
    public JSONObject json() {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The JSON array sent by a JsonArrayRequest. */
    public JSONArray array() throws JSONException {
        return new JSONArray(body);
    }

    /** The first text part of that name, or null. */
    public String part(String name) {
        for (String[] part : parts) {
            if (part[0].equals(name)) {
                return part[1];
            }
        }
        return null;
    }

    /**
     * Whether a signature header is the HMAC-SHA-512 of text (spaces and newlines left out, as the
     * app signs) under the secret this device was given. For the endpoints where the app signs
     * something other than the body.
     */
    public boolean signedOver(String text) {
        String signature = header("HyoQwnPMXNmslm845Id");
        if (signature == null) {
            signature = header("HyyWxcVALJrezp450Po");
        }
        String secret = state.secretOf(androidId);
        return signature != null && secret != null && text != null
                && signature.equalsIgnoreCase(State.hmac(text.replace(" ", "").replace("\n", ""), secret));
    }

    private void readMultipart(byte[] bytes, String boundary) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(bytes, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) + delimiter.length - 2;
        // each part follows "\r\n" after its boundary; "--" after the boundary ends the body
        while (at + 1 < bytes.length && bytes[at] == '\r') {
            int headersEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            String headers = new String(bytes, at + 2, headersEnd - at - 2, StandardCharsets.UTF_8);
            int end = indexOf(bytes, delimiter, headersEnd + 4);
            byte[] content = Arrays.copyOfRange(bytes, headersEnd + 4, end);
            String name = find(NAME, headers);
            String fileName = find(FILE_NAME, headers);
            if (fileName != null) {
                uploads.add(new Upload(name, fileName, find(TYPE, headers), content));
            } else {
                parts.add(new String[] {name, new String(content, StandardCharsets.UTF_8)});
            }
            at = end + delimiter.length;
        }
    }

    private static String find(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] bytes, byte[] sought, int from) {
        for (int i = from; i <= bytes.length - sought.length; i++) {
            int j = 0;
            while (j < sought.length && bytes[i + j] == sought[j]) {
                j++;
            }
            if (j == sought.length) {
                return i;
            }
        }
        return bytes.length;
    }
}

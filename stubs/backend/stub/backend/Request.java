// Stand-in for the app's own server: one parsed request (path parameters, query, form or multipart body, caller's address).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a handler reads: {@link #param} for {name} path segments, {@link #query} for the query
 * string, {@link #field} for the body's fields (multipart/form-data as the app's MultipartBody
 * builders send, or application/x-www-form-urlencoded as its @Field calls send) and
 * {@link #files} for uploaded file parts.
 */
public final class Request {
    /** One uploaded file part. */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, String> params;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, List<Part>> files = new LinkedHashMap<>();
    private final InetAddress remoteAddress;
    private final String host;

    Request(HttpExchange exchange, Map<String, String> params) throws IOException {
        this.params = params;
        this.remoteAddress = exchange.getRemoteAddress().getAddress();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        this.host = hostHeader == null || hostHeader.isEmpty() ? "localhost" : hostHeader;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = headerParameter(contentType, "boundary");
            if (boundary != null) {
                parseMultipart(body, boundary);
            }
        } else if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The query value, or null when absent. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }

    /** The body field, or "" when absent; repeated fields ("id[]") give their first value here. */
    public String field(String name) {
        List<String> values = fields.get(name);
        return values == null ? "" : values.get(0);
    }

    public boolean hasField(String name) {
        return fields.containsKey(name);
    }

    public List<String> fields(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    public List<Part> files(String name) {
        List<Part> parts = files.get(name);
        return parts == null ? Collections.<Part>emptyList() : parts;
    }

    /** The body field as a number; the fallback when it is absent or not a number. */
    public int intField(String name, int fallback) {
        return toInt(field(name), fallback);
    }

    public static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public InetAddress remoteAddress() {
        return remoteAddress;
    }

    /** The Host header the app sent, used to make file URLs point back at this server. */
    public String host() {
        return host;
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            add(into, name, value);
        }
    }

    private static <T> void add(Map<String, List<T>> into, String name, T value) {
        List<T> values = into.get(name);
        if (values == null) {
            values = new ArrayList<>();
            into.put(name, values);
        }
        values.add(value);
    }

    /**
     * Splits a multipart/form-data body on its boundary. Each part is headers, an empty line and
     * its bytes; a part whose Content-Disposition names a filename is a file, the others are text
     * fields in UTF-8.
     */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next >= start + 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd >= 0 && headersEnd + headerEnd.length <= end) {
                readPart(new String(body, start, headersEnd - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, headersEnd + headerEnd.length, end));
            }
            position = next;
        }
    }

    private void readPart(String headers, byte[] value) {
        String disposition = null;
        String contentType = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String name = line.substring(0, colon).trim();
            if (name.equalsIgnoreCase("Content-Disposition")) {
                disposition = line.substring(colon + 1);
            } else if (name.equalsIgnoreCase("Content-Type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (disposition == null) {
            return;
        }
        String name = headerParameter(disposition, "name");
        String fileName = headerParameter(disposition, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            add(files, name, new Part(fileName, contentType, value));
        } else {
            add(fields, name, new String(value, StandardCharsets.UTF_8));
        }
    }

    /** A parameter of a header value such as form-data; name="email" (quotes optional). */
    private static String headerParameter(String header, String parameter) {
        for (String piece : header.split(";")) {
            String item = piece.trim();
            int equals = item.indexOf('=');
            if (equals > 0 && item.substring(0, equals).trim().equalsIgnoreCase(parameter)) {
                String value = item.substring(equals + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

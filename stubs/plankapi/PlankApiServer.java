/*
 * Stand-in for the app's API server and for the ip-api.com lookup, which can't be had here. One
 * small HTTP server does the real work of both from the data files in stubs/data:
 *  - POST {base}/0e/q8ik/f/atF5JoAf6/rdjf: the global config; POST {base}/v/pr4/y8c5JoAf6/w: the
 *    server list; POST {base}/bUrkU/flq/G3V5JoAf6 (server-info report) and POST
 *    {base}/aai5/F9D5JoAf6/7 (ad-revenue report): recorded and printed. Bodies in and out are in
 *    the app's protocol (hex of AES/ECB of gzip; requests carry the app key ahead of their JSON),
 *    coded here with the JDK alone, apart from the app's own coder and without Android classes.
 *  - GET /json and /json/{ip} in ip-api's format, looked up in data/ip-ranges.csv; the app reaches
 *    it as its HTTP proxy (http.proxyHost / http.proxyPort).
 *  - the VPN endpoints: it listens on the TCP ports that each server of the list names, except on
 *    a server marked "offline".
 * Run on its own: java plankapi.PlankApiServer [port] (prints the port it listens on).
 */
package plankapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.network.assis.encryp.PlankEncryData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PlankApiServer {
    public static final String CONFIG = "/0e/q8ik/f/atF5JoAf6/rdjf";
    public static final String SERVERS = "/v/pr4/y8c5JoAf6/w";
    public static final String SERVER_INFO = "/bUrkU/flq/G3V5JoAf6";
    public static final String AD_VALUE = "/aai5/F9D5JoAf6/7";

    private final Path data;
    private final List<String> records = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> endpoints = new ArrayList<>();
    private HttpServer http;

    public PlankApiServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        PlankApiServer server = new PlankApiServer(Paths.get(System.getProperty("plank.stub.data", "stubs/data")));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PlankApiServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the given port (0: a free one) and returns it. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        openVpnEndpoints();
        return http.getAddress().getPort();
    }

    /** What reached the report endpoints ("path json") and the VPN endpoints ("VPN host:port"). */
    public List<String> records() {
        return records;
    }

    private void record(String line) {
        records.add(line);
        System.out.println("PlankApiServer: " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && (path.equals("/json") || path.startsWith("/json/"))) {
                String ip = path.length() > 6 ? path.substring(6) : exchange.getRemoteAddress().getAddress().getHostAddress();
                answer(exchange, 200, lookUp(ip).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject request = JsonParser.parseString(decrypt(exchange.getRequestBody().readAllBytes())).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("returnCode", 0);
            switch (path) {
                case CONFIG:
                    answer.add("response", readJson("config.json"));
                    break;
                case SERVERS:
                    JsonObject list = new JsonObject();
                    list.add("listServers", readJson("servers.json"));
                    answer.add("response", list);
                    break;
                case SERVER_INFO:
                case AD_VALUE:
                    record(path + " " + request);
                    break;
                default:
                    answer(exchange, 404, new byte[0]);
                    return;
            }
            answer(exchange, 200, encrypt(answer.toString()));
        } catch (Exception e) {
            answer(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    /** ip-api's answer for one address, from the ranges in ip-ranges.csv (first match wins). */
    JsonObject lookUp(String ip) throws IOException {
        JsonObject answer = new JsonObject();
        long address = toLong(InetAddress.getByName(ip).getAddress());
        for (String line : Files.readAllLines(data.resolve("ip-ranges.csv"), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (line.startsWith("#") || f.length < 8) continue;
            String[] cidr = f[0].split("/");
            int bits = Integer.parseInt(cidr[1]);
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            if ((toLong(InetAddress.getByName(cidr[0]).getAddress()) & mask) != (address & mask)) continue;
            answer.addProperty("status", "success");
            answer.addProperty("country", f[2]);
            answer.addProperty("countryCode", f[1]);
            answer.addProperty("region", f[3]);
            answer.addProperty("regionName", f[4]);
            answer.addProperty("city", f[5]);
            answer.addProperty("lat", Double.parseDouble(f[6]));
            answer.addProperty("lon", Double.parseDouble(f[7]));
            answer.addProperty("query", ip);
            return answer;
        }
        answer.addProperty("status", "fail");
        answer.addProperty("message", "reserved range");
        answer.addProperty("query", ip);
        return answer;
    }

    private static long toLong(byte[] address) {
        long value = 0;
        for (byte b : address) value = (value << 8) | (b & 0xFF);
        return value;
    }

    private void openVpnEndpoints() throws IOException {
        for (JsonElement element : readJson("servers.json").getAsJsonArray()) {
            JsonObject server = element.getAsJsonObject();
            if (server.has("offline") && server.get("offline").getAsBoolean()) continue;
            InetAddress host = InetAddress.getByName(server.get("proxIp").getAsString());
            for (String entry : server.get("ownerPort").getAsString().split(",")) {
                ServerSocket socket = new ServerSocket(Integer.parseInt(entry.split(":")[1]), 50, host);
                endpoints.add(socket);
                Thread accept = new Thread(() -> acceptTunnels(socket), "vpn-" + socket.getLocalSocketAddress());
                accept.setDaemon(true);
                accept.start();
            }
        }
    }

    /** Holds each tunnel open until the client closes it. */
    private void acceptTunnels(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket tunnel = socket.accept();
                record("VPN " + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort());
                new Thread(() -> {
                    try (Socket held = tunnel) {
                        while (held.getInputStream().read() >= 0) { }
                    } catch (IOException ignored) {
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(PlankEncryData.instance.getServerKey().getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    /** Hex, AES, gunzip, then the app key (its length in the first byte) is checked and dropped. */
    static String decrypt(byte[] body) throws Exception {
        String hex = new String(body, StandardCharsets.US_ASCII).trim();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        byte[] packet = new GZIPInputStream(new ByteArrayInputStream(cipher(Cipher.DECRYPT_MODE).doFinal(bytes))).readAllBytes();
        int keyLength = packet[0] & 0xFF;
        String appKey = new String(packet, 1, keyLength, StandardCharsets.UTF_8);
        if (!appKey.equals(PlankEncryData.instance.getAppKey())) throw new IOException("unknown app key");
        return new String(packet, 1 + keyLength, packet.length - 1 - keyLength, StandardCharsets.UTF_8);
    }

    static byte[] encrypt(String json) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher(Cipher.ENCRYPT_MODE).doFinal(zipped.toByteArray())) hex.append(String.format("%02x", b));
        return hex.toString().getBytes(StandardCharsets.US_ASCII);
    }
}

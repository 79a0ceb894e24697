package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend scripts: the URLs under /harbor_freight/ of every https://*.example
 * host the app calls (the host itself is not looked at). It works from <data>/catalogue.json, the
 * coupons of each home tab and the coupon notification, and keeps in memory what the app sends:
 * shopping-list shares, uploaded coupons, receipts and their pictures. Any other path is a file: a
 * stored picture, or the file of that path under <data> (coupon images, web pages). Dates are
 * yyyy-MM-dd, as the app sends them, and compare as text.
 */
public class Backend implements HttpHandler {
    public static final String JSON = "application/json; charset=utf-8";

    public final Path data;
    /** The data file: the home tabs and the coupon notification. */
    public JSONObject catalogue;
    /** The home tabs of the catalogue: category, list script, baseUrl, list fields and itemArray. */
    public List<JSONObject> tabs;
    public Map<String, List<String>> received;
    /** Stored pictures by their path below /harbor_freight/. */
    public Map<String, byte[]> files;
    public int storedFiles;
    public List<JSONObject> shares;
    public List<JSONObject> uploads;
    public List<JSONObject> receipts;

    public Backend(Path data) {
        this.data = data;
        load();
    }

    /**
     * ("reset", null) forgets everything and reloads the data; ("empty", script) makes that home
     * tab's list answer no coupons; ("received", script) lists what came in.
     */
    public synchronized Object control(String command, String script) {
        if (command.equals("reset")) {
            load();
            return null;
        }
        if (command.equals("empty")) {
            for (JSONObject tab : tabs) {
                while (tab.optString("list").equals(script) && tab.optJSONArray("itemArray").length() > 0) {
                    tab.optJSONArray("itemArray").remove(0);
                }
            }
            return null;
        }
        return new ArrayList<>(received.getOrDefault(script, List.of()));
    }

    public synchronized void load() {
        try {
            catalogue = new JSONObject(Files.readString(data.resolve("catalogue.json")));
            tabs = new ArrayList<>();
            for (int i = 0; i < catalogue.getJSONArray("tabs").length(); i++) {
                tabs.add(catalogue.getJSONArray("tabs").getJSONObject(i));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + data.resolve("catalogue.json"), e);
        }
        received = new HashMap<>();
        files = new HashMap<>();
        storedFiles = 0;
        shares = new ArrayList<>();
        uploads = new ArrayList<>();
        receipts = new ArrayList<>();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceFirst("^/harbor_freight/", "");
        String script = path.substring(path.lastIndexOf('/') + 1);
        boolean post = exchange.getRequestMethod().equals("POST");
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                received.computeIfAbsent(script, name -> new ArrayList<>()).add(post ? new String(body, UTF_8) : query);
                answer = answer(path, script, post, params(query), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Host"));
            }
            if (answer == null) {
                status = 404;
                answer = "Not found: " + uri.getPath();
            }
        } catch (Exception e) {
            status = 400;
            answer = "Bad request: " + e;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(UTF_8);
        String type = answer instanceof JSONObject ? JSON : answer instanceof byte[]
                ? URLConnection.guessContentTypeFromName(script) : "text/html; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSONObject, an HTML page (String), a file's bytes, or null for none. */
    public Object answer(String path, String script, boolean post, Map<String, String> query, byte[] body,
                         String contentType, String host) throws Exception {
        for (JSONObject tab : tabs) {
            if (script.equals(tab.getString("list"))) {
                return list(tab);
            }
        }
        switch (script) {
            case "liquidation_search.php":
                return search(query);
            case "product_info_checker.php":
                return new JSONObject().put("details", details(new JSONObject(new String(body, UTF_8)).getString("itemName")));
            case "purchase_item_uploader.php":
                return status(200);
            case "coupon_notification.php":
                return catalogue.getJSONObject("notification");
            case "sign_in.php":
                new JSONObject(new String(body, UTF_8)).getString("userEmail");
                return status(200);
            case "shopping_list_share_creator.php":
                shares.add(new JSONObject(new String(body, UTF_8)).getJSONObject("ShoppingList"));
                return new JSONObject().put("url", "https://" + host + "/harbor_freight/shopping_list.php?id=" + shares.size());
            case "shopping_list.php":
                return sharePage(Integer.parseInt(query.get("id")));
            case "upload.php":
                return upload(form(contentType, body, "uploaded_coupons/"));
            case "uploaded_coupons.php":
                return uploadedCoupons(query);
            case "receipt_amount_upload.php":
                return addReceipt(new JSONObject(new String(body, UTF_8)));
            case "receipt_upload.php":
                return addReceipt(form(contentType, body, "user_receipts/"));
            case "receipt_history.php":
                return post ? deleteReceipt(new JSONObject(new String(body, UTF_8))) : receipts(query);
            case "receipt_history_chart.php":
                return chart(query);
        }
        if (files.containsKey(path)) {
            return files.get(path);
        }
        Path file = data.resolve(path).normalize();
        return file.startsWith(data) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** A home tab's list: its fields (hasWebBar, versionCode ...), totalcount and itemArray. */
    public JSONObject list(JSONObject tab) throws Exception {
        JSONObject list = new JSONObject().put("totalcount", tab.getJSONArray("itemArray").length());
        for (String key : (Iterable<String>) tab::keys) {
            if (!Arrays.asList("category", "list", "baseUrl").contains(key)) {
                list.put(key, tab.get(key));
            }
        }
        return list;
    }

    /**
     * type 0: the item number equals the keyword; type 1: the name holds the keyword; type 2 or
     * method=fuzzy: the name holds every word of it, in any order. Case is ignored. The matches come
     * per tab, as categories with their image baseUrl; totalcount counts the coupons.
     */
    public JSONObject search(Map<String, String> query) throws Exception {
        String type = query.getOrDefault("type", "1");
        String keyword = query.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        boolean words = type.equals("2") || "fuzzy".equals(query.get("method"));
        JSONArray categories = new JSONArray();
        int count = 0;
        for (JSONObject tab : tabs) {
            JSONArray found = new JSONArray();
            JSONArray items = tab.getJSONArray("itemArray");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = item.getString("itemName").toLowerCase(Locale.ROOT);
                if (type.equals("0") ? item.getString("itemNumber").equals(keyword)
                        : words ? Arrays.stream(keyword.split("\\s+")).allMatch(name::contains) : name.contains(keyword)) {
                    found.put(item);
                }
            }
            if (found.length() > 0) {
                count += found.length();
                categories.put(new JSONObject().put("category", tab.getString("category"))
                        .put("baseUrl", tab.getString("baseUrl")).put("itemArray", found));
            }
        }
        return new JSONObject().put("totalcount", count).put("itemArray", categories);
    }

    /** The description of the catalogue item of that name ("FREE - " left out, case ignored), or "". */
    public String details(String itemName) throws Exception {
        JSONObject item = find("itemName", itemName);
        return item == null ? "" : item.getString("description");
    }

    /** The catalogue item whose field key, "FREE - " left out, is value (case ignored), or null. */
    public JSONObject find(String key, String value) throws Exception {
        for (JSONObject tab : tabs) {
            JSONArray items = tab.getJSONArray("itemArray");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString(key).replace("FREE - ", "").equalsIgnoreCase(value)) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    public String sharePage(int id) throws Exception {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><h2>Shopping list</h2>");
        JSONArray items = shares.get(id - 1).getJSONArray("itemArray");
        for (int i = 0; i < items.length(); i++) {
            page.append("<p><img width=\"100%\" src=\"")
                    .append(items.getJSONObject(i).getString("imageUrl").replace("&", "&amp;").replace("\"", "&quot;"))
                    .append("\"></p>");
        }
        return page.append("</body></html>").toString();
    }

    /**
     * Stores an uploaded coupon under review. A percent coupon (couponType 2) sends its description as
     * itemNumber; the others send an item number, described by the catalogue's name for it.
     */
    public JSONObject upload(JSONObject form) throws Exception {
        String item = form.getString("itemNumber");
        boolean percent = form.getString("couponType").equals("2");
        JSONObject known = percent ? null : find("itemNumber", item);
        uploads.add(new JSONObject().put("email", form.getString("loginUserEmail"))
                .put("imagePath", form.optString("image"))
                .put("description", percent ? item : known != null ? known.getString("itemName") : item)
                .put("itemNumber", percent ? "" : item)
                .put("expiredDate", form.getString("expiredDate"))
                .put("barcode", "")
                .put("underReview", 1));
        return status(200);
    }

    /** The coupons uploaded with that email, in upload order or sorted by description or date. */
    public JSONObject uploadedCoupons(Map<String, String> query) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject upload : uploads) {
            if (upload.getString("email").equals(query.get("email"))) {
                mine.add(upload);
            }
        }
        String sort = query.getOrDefault("sort", "");
        if (sort.equals("description") || sort.equals("date")) {
            String key = sort.equals("date") ? "expiredDate" : "description";
            mine.sort(Comparator.comparing(upload -> upload.optString(key).toLowerCase(Locale.ROOT)));
        }
        JSONArray items = new JSONArray();
        for (JSONObject upload : mine) {
            items.put(new JSONObject(upload, new String[]{"imagePath", "description", "itemNumber", "expiredDate", "barcode", "underReview"}));
        }
        return new JSONObject().put("totalcount", items.length()).put("itemArray", items);
    }

    /**
     * Stores a receipt of loginUserEmail: total, savings, its picture if any, and its time: the date
     * with now's time of day, unless the date has a time already.
     */
    public JSONObject addReceipt(JSONObject receipt) throws Exception {
        String date = receipt.getString("date");
        receipts.add(new JSONObject().put("email", receipt.getString("loginUserEmail"))
                .put("image_url", receipt.optString("image"))
                .put("total", receipt.getString("total"))
                .put("savings", receipt.getString("savings"))
                .put("time", date.length() > 10 ? date : date + new SimpleDateFormat(" HH:mm:ss", Locale.US).format(new Date())));
        return status(200);
    }

    /** The receipts of email from the day sDate to the day eDate, oldest first. */
    public List<JSONObject> receiptsOf(Map<String, String> query) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject receipt : receipts) {
            String day = receipt.getString("time").substring(0, 10);
            if (receipt.getString("email").equals(query.get("email"))
                    && day.compareTo(query.get("sDate")) >= 0 && day.compareTo(query.get("eDate")) <= 0) {
                found.add(receipt);
            }
        }
        found.sort(Comparator.comparing(receipt -> receipt.optString("time")));
        return found;
    }

    /** The receipts of email from sDate to eDate, newest first. */
    public JSONObject receipts(Map<String, String> query) throws Exception {
        JSONArray items = new JSONArray();
        List<JSONObject> found = receiptsOf(query);
        for (int i = found.size() - 1; i >= 0; i--) {
            items.put(new JSONObject(found.get(i), new String[]{"image_url", "total", "savings", "time"}));
        }
        return new JSONObject().put("status", 100).put("totalcount", items.length()).put("itemArray", items);
    }

    /** The total of email's receipts per day from sDate to eDate, oldest first. */
    public JSONObject chart(Map<String, String> query) throws Exception {
        Map<String, Double> days = new TreeMap<>();
        for (JSONObject receipt : receiptsOf(query)) {
            days.merge(receipt.getString("time").substring(0, 10), Double.parseDouble(receipt.getString("total")), Double::sum);
        }
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Double> day : days.entrySet()) {
            items.put(new JSONObject().put("time", day.getKey()).put("total", String.format(Locale.ROOT, "%.2f", day.getValue())));
        }
        return new JSONObject().put("totalcount", items.length()).put("itemArray", items);
    }

    /** Deletes userEmail's receipt of receiptTime with its picture: status 200, or 404 when there is none. */
    public JSONObject deleteReceipt(JSONObject request) throws Exception {
        for (JSONObject receipt : receipts) {
            if (receipt.getString("email").equals(request.getString("userEmail"))
                    && receipt.getString("time").equals(request.getString("receiptTime"))) {
                receipts.remove(receipt);
                files.remove("user_receipts/" + receipt.getString("image_url"));
                return status(200);
            }
        }
        return status(404);
    }

    public static JSONObject status(int status) throws Exception {
        return new JSONObject().put("status", status);
    }

    public static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return params;
    }

    /**
     * The fields of a multipart/form-data body; a file part is stored under folder with a new name,
     * which becomes the field's value.
     */
    public JSONObject form(String contentType, byte[] body, String folder) throws Exception {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        boundary.find();
        String text = new String(body, ISO_8859_1);
        JSONObject form = new JSONObject();
        for (String part : text.split("\r\n--" + Pattern.quote(boundary.group(1)))) {
            int blank = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (blank < 0 || !name.find() || name.start() > blank) {
                continue;
            }
            String head = part.substring(0, blank);
            String value = part.substring(blank + 4);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                String stored = ++storedFiles + fileName.group(1).replaceAll(".*?(\\.\\w+)?$", "$1");
                files.put(folder + stored, value.getBytes(ISO_8859_1));
                form.put(name.group(1), stored);
            } else {
                form.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        }
        return form;
    }
}

/*
 * Stand-in for the app's backend (request.php?api=...), which can't be had here. A small working
 * server on 127.0.0.1 that keeps everything in memory: providers with their passwords, services,
 * cities, OTPs (printed, as no mail goes out) and credits; clients' requests, replies with
 * estimates, acceptance, ratings, notifications and specials. Seed data (cities, categories,
 * clients, open requests) comes from seed.json beside it. MockWebServer does the HTTP work.
 *
 * What clients do (post a request, accept a reply) are this server's own methods. Credits are
 * bought elsewhere: every provider starts with none, and only addCredits gives some.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher {

    public static class Provider {
        public String id, businessName, fullName, email, cellNumber, password, cityId, fbToken;
        public String servicesSelected = "0", verified = "0", otp, forgotOtp;
        public List<String> services = new ArrayList<>(), cities = new ArrayList<>();
        public int specialsCredit, listingCredit;
    }

    public static class Reply {
        public String estimate;
        public boolean accepted, ratingRequested;
    }

    public static class ClientRequest {
        public String id, clientId, categoryId, subCategoryId, cityId, description, createdAt;
        public List<String> images = new ArrayList<>();
        public Map<String, Reply> replies = new LinkedHashMap<>();
    }

    public static class Special {
        public String id, providerId, categoryId, subCategoryId, title, description, amount, imageName;
        public List<String> cityIds = new ArrayList<>();
        public byte[] image;
    }

    /** The parts of a multipart form: each field's values, and each file's bytes. */
    public static class Form {
        public final Map<String, List<String>> fields = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        public String get(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public List<String> all(String name) {
            return fields.getOrDefault(name, new ArrayList<>());
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final MockWebServer server = new MockWebServer();

    public String appVersion;
    public final Map<String, JsonObject> cities = new LinkedHashMap<>();
    public final Map<String, JsonObject> categories = new LinkedHashMap<>();
    public final Map<String, JsonObject> clients = new LinkedHashMap<>();
    public final Map<String, Provider> providers = new LinkedHashMap<>();
    public final Map<String, ClientRequest> requests = new LinkedHashMap<>();
    public final Map<String, Special> specials = new LinkedHashMap<>();
    public final Map<String, List<JsonObject>> notifications = new HashMap<>();
    /** Every URL the app asked for, in order, so tests can see what travels in them. */
    public final List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Answers that stand in for an api's own, so tests can make it fail: an HTTP error, a dropped connection. */
    public final Map<String, MockResponse> failures = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextId;

    public StubServer() {
        reset();
        server.setDispatcher(this);
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the base URL the app takes. */
    public String start(int port) throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Forgets everything but the seed data. */
    public synchronized void reset() {
        JsonObject seed = gson.fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        appVersion = seed.get("app_version").getAsString();
        cities.clear();
        categories.clear();
        clients.clear();
        providers.clear();
        requests.clear();
        specials.clear();
        notifications.clear();
        urls.clear();
        failures.clear();
        nextId = 100;
        for (JsonElement city : seed.getAsJsonArray("cities")) {
            cities.put(city.getAsJsonObject().get("id").getAsString(), city.getAsJsonObject());
        }
        for (JsonElement category : seed.getAsJsonArray("categories")) {
            categories.put(category.getAsJsonObject().get("id").getAsString(), category.getAsJsonObject());
        }
        for (JsonElement client : seed.getAsJsonArray("clients")) {
            clients.put(client.getAsJsonObject().get("id").getAsString(), client.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("requests")) {
            JsonObject request = element.getAsJsonObject();
            List<String> images = new ArrayList<>();
            request.getAsJsonArray("images").forEach(image -> images.add(image.getAsString()));
            postRequest(request.get("client_id").getAsString(), request.get("category_id").getAsString(),
                    request.get("sub_category_id").getAsString(), request.get("city_id").getAsString(),
                    request.get("description").getAsString(), images);
        }
    }

    // ---- what clients and the shop do (the server's own methods) ----

    /** A client posts a request, open to every provider it matches. Returns its id. */
    public synchronized String postRequest(String clientId, String categoryId, String subCategoryId, String cityId,
                                           String description, List<String> images) {
        ClientRequest request = new ClientRequest();
        request.id = newId();
        request.clientId = clientId;
        request.categoryId = categoryId;
        request.subCategoryId = subCategoryId;
        request.cityId = cityId;
        request.description = description;
        request.images.addAll(images);
        request.createdAt = now();
        requests.put(request.id, request);
        return request.id;
    }

    /** The client accepts the provider's reply to the request; the provider is notified. */
    public synchronized void acceptReply(String requestId, String providerId) {
        ClientRequest request = requests.get(requestId);
        Reply reply = request == null ? null : request.replies.get(providerId);
        if (reply == null) {
            throw new IllegalStateException("no reply of provider " + providerId + " to request " + requestId);
        }
        reply.accepted = true;
        notify(providerId, requestId, "Your estimate was accepted: " + request.description);
    }

    /** Credits bought in the shop. */
    public synchronized void addCredits(String providerId, int specialsCredit, int listingCredit) {
        Provider provider = providers.get(providerId);
        provider.specialsCredit += specialsCredit;
        provider.listingCredit += listingCredit;
    }

    /** Ties a Facebook token to a provider, as a log-in through Facebook on the web would. */
    public synchronized void linkFacebook(String providerId, String token) {
        providers.get(providerId).fbToken = token;
    }

    public synchronized Provider providerByCell(String cellNumber) {
        for (Provider provider : providers.values()) {
            if (provider.cellNumber.equals(cellNumber)) {
                return provider;
            }
        }
        return null;
    }

    // ---- HTTP ----

    @Override
    public synchronized MockResponse dispatch(RecordedRequest recorded) {
        String api = recorded.getRequestUrl().queryParameter("api");
        urls.add(recorded.getRequestUrl().toString());
        if (api != null && failures.containsKey(api)) {
            return failures.get(api);
        }
        try {
            Form form = "POST".equals(recorded.getMethod()) ? readForm(recorded) : queryForm(recorded.getRequestUrl());
            JsonObject answer = answer(api == null ? "" : api, form);
            if (answer == null) {
                return new MockResponse().setResponseCode(404).setBody("unknown api " + api);
            }
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private Form queryForm(HttpUrl url) {
        Form form = new Form();
        for (String name : url.queryParameterNames()) {
            form.fields.put(name, new ArrayList<>(url.queryParameterValues(name)));
        }
        return form;
    }

    private Form readForm(RecordedRequest recorded) throws IOException {
        Form form = new Form();
        MediaType type = MediaType.parse(recorded.getHeader("Content-Type"));
        if ("x-www-form-urlencoded".equals(type.subtype())) {
            return queryForm(HttpUrl.get("http://form/?" + recorded.getBody().readUtf8()));
        }
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(recorded.getBody().readByteArray(), type))) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = parameter(disposition, "name");
                byte[] data = part.body().readByteArray();
                if (parameter(disposition, "filename") != null) {
                    form.files.put(name, data);
                } else {
                    form.fields.computeIfAbsent(name, key -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static String parameter(String disposition, String name) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(disposition);
        return matcher.find() ? matcher.group(1) : null;
    }

    private JsonObject answer(String api, Form form) {
        String providerId = form.get("service_provider_id");
        switch (api) {
            case "app_version_service_provider": {
                JsonObject answer = status(1, "");
                answer.addProperty("app_version", appVersion);
                return answer;
            }
            case "get_all_cities":
                return citiesAnswer(new ArrayList<>(cities.keySet()));
            case "get_all_categories":
                return categoriesAnswer(null);
            case "register_service_provider":
                return register(form);
            case "login_service_provider": {
                Provider provider = providerByCell(String.valueOf(form.get("cell_number")));
                if (provider == null || !provider.password.equals(form.get("password"))) {
                    return status(0, "Invalid cell number or password");
                }
                return providerAnswer(provider, "Logged in");
            }
            case "login_facebook_service_provider": {
                for (Provider provider : providers.values()) {
                    if (provider.fbToken != null && provider.fbToken.equals(form.get("token_facebook"))) {
                        return providerAnswer(provider, "Logged in");
                    }
                }
                return status(0, "No account for this Facebook user");
            }
            case "forgot_password_service_provider": {
                Provider provider = providerByCell(String.valueOf(form.get("cell_number")));
                if (provider == null) {
                    return status(0, "No account with this cell number");
                }
                provider.forgotOtp = newOtp(provider);
                return status(1, "OTP sent");
            }
            case "verify_forgot_password_Service_provider": {
                Provider provider = providerByCell(String.valueOf(form.get("cell_number")));
                if (provider == null || provider.forgotOtp == null || !provider.forgotOtp.equals(form.get("otp"))) {
                    return status(0, "Invalid OTP");
                }
                provider.password = form.get("newpassword");
                provider.forgotOtp = null;
                return status(1, "Password changed");
            }
            case "update_specials": {
                Special special = specials.get(form.get("specials_id"));
                if (special == null) {
                    return status(0, "Special not found");
                }
                special.title = form.get("title");
                special.description = form.get("description");
                special.amount = form.get("amount");
                if (form.files.containsKey("image")) {
                    special.image = form.files.get("image");
                    special.imageName = special.id + "_" + newId() + ".jpg";
                }
                return status(1, "Special updated");
            }
            default:
                break;
        }

        Provider provider = providers.get(providerId != null ? providerId : form.get("id"));
        if (provider == null) {
            return status(0, "Unknown service provider");
        }
        switch (api) {
            case "services_provided":
                provider.services = form.all("services_provided[]");
                if ("0".equals(provider.servicesSelected)) {
                    provider.servicesSelected = "1";
                }
                return status(1, "Services saved");
            case "serviceable_cities":
                provider.cities = form.all("serviceable_cities[]");
                provider.servicesSelected = "2";
                return status(1, "Cities saved");
            case "get_all_categories_service_provider":
                return categoriesAnswer(provider.services);
            case "get_all_cities_service_provider":
                return citiesAnswer(provider.cities);
            case "update_profile_service_provider":
                provider.businessName = form.get("business_name");
                provider.fullName = form.get("full_name");
                provider.email = form.get("email");
                provider.cellNumber = form.get("cell_number");
                provider.cityId = form.get("city_id");
                // A list the app leaves out stays as it is.
                if (form.fields.containsKey("serviceable_cities[]")) {
                    provider.cities = form.all("serviceable_cities[]");
                }
                if (form.fields.containsKey("services_provided[]")) {
                    provider.services = form.all("services_provided[]");
                }
                return status(1, "Profile updated");
            case "verify_service_provider":
                provider.otp = newOtp(provider);
                return status(1, "OTP sent");
            case "verify_otp_service_provider":
                if (provider.otp == null || !provider.otp.equals(form.get("otp"))) {
                    return status(0, "Invalid OTP");
                }
                provider.verified = "1";
                provider.otp = null;
                return status(1, "Account verified");
            case "change_password_service_provider":
                if (!provider.password.equals(form.get("old_password"))) {
                    return status(0, "Old password is wrong");
                }
                provider.password = form.get("new_password");
                return status(1, "Password changed");
            case "get_credits": {
                JsonObject answer = status(1, "");
                answer.addProperty("specials_credit", String.valueOf(provider.specialsCredit));
                answer.addProperty("listing_credit", String.valueOf(provider.listingCredit));
                return answer;
            }
            case "get_open_requests_service_provider":
                return requestsAnswer(provider, false);
            case "get_old_requests_service_provider":
                return requestsAnswer(provider, true);
            case "get_accepted_requests":
                return acceptedRequestsAnswer(provider);
            case "get_open_request_service_provider":
            case "get_accepted_request":
            case "get_old_request_service_provider":
                return requestAnswer(provider, api, requests.get(form.get("request_id")));
            case "send_reply":
                return sendReply(provider, requests.get(form.get("request_id")), form.get("estimate"));
            case "get_rating_service_provider":
                return ratingsAnswer(provider);
            case "request_for_rating": {
                ClientRequest request = requests.get(form.get("request_id"));
                Reply reply = request == null ? null : request.replies.get(provider.id);
                if (reply == null || !reply.accepted) {
                    return status(0, "Request not found");
                }
                reply.ratingRequested = true;
                return status(1, "Rating requested");
            }
            case "get_notifications_service_provider": {
                List<JsonObject> list = notifications.getOrDefault(provider.id, new ArrayList<>());
                JsonObject answer = list.isEmpty() ? status(0, "No notifications") : status(1, "");
                answer.add("notifications", wrap("notifications", list));
                return answer;
            }
            case "get_specials_service_provider":
                return specialsAnswer(provider);
            case "create_specials":
                return createSpecial(provider, form);
            default:
                return null;
        }
    }

    // ---- rules ----

    private JsonObject register(Form form) {
        String[] required = {"business_name", "full_name", "email", "cell_number", "password", "city_id"};
        for (String name : required) {
            if (form.get(name) == null || form.get(name).isEmpty()) {
                return status(0, name + " is required");
            }
        }
        if (providerByCell(form.get("cell_number")) != null) {
            return status(0, "This cell number is already registered");
        }
        if (!cities.containsKey(form.get("city_id"))) {
            return status(0, "Unknown city");
        }
        Provider provider = new Provider();
        provider.id = newId();
        provider.businessName = form.get("business_name");
        provider.fullName = form.get("full_name");
        provider.email = form.get("email");
        provider.cellNumber = form.get("cell_number");
        provider.password = form.get("password");
        provider.cityId = form.get("city_id");
        if (form.get("token_facebook") != null && !form.get("token_facebook").isEmpty()) {
            provider.fbToken = form.get("token_facebook");
        }
        providers.put(provider.id, provider);
        return providerAnswer(provider, "Registered");
    }

    /** A request matches a provider who serves its city and its category (whole, or the sub-category). */
    public boolean matches(Provider provider, ClientRequest request) {
        if (!provider.cities.contains(request.cityId)) {
            return false;
        }
        return provider.services.contains(request.categoryId)
                || provider.services.contains(request.categoryId + "," + request.subCategoryId);
    }

    private JsonObject sendReply(Provider provider, ClientRequest request, String estimate) {
        if (request == null || !matches(provider, request)) {
            return status(0, "Request not found");
        }
        if (request.replies.containsKey(provider.id)) {
            return status(0, "You have already replied to this request");
        }
        if (estimate == null || estimate.isEmpty()) {
            return status(0, "estimate is required");
        }
        if (provider.listingCredit <= 0) {
            return status(2, "You have no listing credit left");
        }
        provider.listingCredit--;
        Reply reply = new Reply();
        reply.estimate = estimate;
        request.replies.put(provider.id, reply);
        return status(1, "Estimate sent");
    }

    private JsonObject createSpecial(Provider provider, Form form) {
        String[] required = {"category_id", "title", "description", "amount"};
        for (String name : required) {
            if (form.get(name) == null || form.get(name).isEmpty()) {
                return status(0, name + " is required");
            }
        }
        if (form.all("cities[]").isEmpty()) {
            return status(0, "cities are required");
        }
        if (provider.specialsCredit <= 0) {
            return status(2, "You have no specials credit left");
        }
        provider.specialsCredit--;
        Special special = new Special();
        special.id = newId();
        special.providerId = provider.id;
        special.categoryId = form.get("category_id");
        special.subCategoryId = form.get("sub_category_id");
        special.title = form.get("title");
        special.description = form.get("description");
        special.amount = form.get("amount");
        special.cityIds = form.all("cities[]");
        if (form.files.containsKey("image")) {
            special.image = form.files.get("image");
            special.imageName = special.id + ".jpg";
        }
        specials.put(special.id, special);
        return status(1, "Special created");
    }

    // ---- answers ----

    private JsonObject status(int success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("message", message);
        return answer;
    }

    public JsonObject providerAnswer(Provider provider, String message) {
        JsonObject answer = status(1, message);
        answer.addProperty("id", provider.id);
        answer.addProperty("business_name", provider.businessName);
        answer.addProperty("full_name", provider.fullName);
        answer.addProperty("email", provider.email);
        answer.addProperty("cell_number", provider.cellNumber);
        answer.addProperty("city_id", provider.cityId);
        answer.addProperty("city_name", cities.get(provider.cityId).get("city_name").getAsString());
        answer.addProperty("are_services_selected", provider.servicesSelected);
        answer.addProperty("is_verified", provider.verified);
        answer.addProperty("specials_credit", String.valueOf(provider.specialsCredit));
        answer.addProperty("listing_credit", String.valueOf(provider.listingCredit));
        return answer;
    }

    private JsonObject wrap(String key, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, array);
        return wrapper;
    }

    private JsonObject citiesAnswer(List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            if (cities.containsKey(id)) {
                list.add(cities.get(id).deepCopy());
            }
        }
        JsonObject answer = status(1, "");
        answer.add("cities", wrap("city", list));
        return answer;
    }

    /** All categories, or (with a selection) those the provider serves with only the chosen sub-categories. */
    private JsonObject categoriesAnswer(List<String> selection) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject seed : categories.values()) {
            String id = seed.get("id").getAsString();
            JsonObject category = seed.deepCopy();
            category.remove("sub_categories");
            List<JsonObject> subs = new ArrayList<>();
            for (JsonElement element : seed.getAsJsonArray("sub_categories")) {
                JsonObject sub = element.getAsJsonObject().deepCopy();
                sub.addProperty("category_id", id);
                if (selection == null || selection.contains(id + "," + sub.get("id").getAsString())) {
                    subs.add(sub);
                }
            }
            boolean hasSubs = seed.getAsJsonArray("sub_categories").size() > 0;
            if (selection != null && (hasSubs ? subs.isEmpty() : !selection.contains(id))) {
                continue;
            }
            category.add("sub_categories", hasSubs ? wrap("sub_category", subs) : new JsonObject());
            list.add(category);
        }
        JsonObject answer = status(1, "");
        answer.add("categories", wrap("category", list));
        return answer;
    }

    private JsonObject requestJson(ClientRequest request, Reply reply, boolean withClient) {
        JsonObject category = categories.get(request.categoryId);
        JsonObject json = new JsonObject();
        json.addProperty("id", request.id);
        json.addProperty("description", request.description);
        json.addProperty("category_name", category.get("category_name").getAsString());
        json.addProperty("category_img_path", category.get("category_path").getAsString());
        json.addProperty("category_img_name", category.get("category_image").getAsString());
        json.addProperty("city_name", cities.get(request.cityId).get("city_name").getAsString());
        JsonArray images = new JsonArray();
        request.images.forEach(images::add);
        json.add("images", images);
        JsonObject client = clients.get(request.clientId);
        json.addProperty("client_name", client.get("full_name").getAsString());
        if (reply != null) {
            json.addProperty("estimate", reply.estimate);
            json.addProperty("is_accepted", reply.accepted ? "1" : "0");
        }
        if (withClient) {
            json.addProperty("client_cell_number", client.get("cell_number").getAsString());
        }
        return json;
    }

    /** Open: matching requests not yet answered by the provider nor accepted from anyone. Old: those answered. */
    private JsonObject requestsAnswer(Provider provider, boolean old) {
        List<JsonObject> list = new ArrayList<>();
        for (ClientRequest request : requests.values()) {
            Reply reply = request.replies.get(provider.id);
            boolean acceptedElsewhere = request.replies.values().stream().anyMatch(r -> r.accepted);
            if (old ? reply != null : reply == null && !acceptedElsewhere && matches(provider, request)) {
                list.add(requestJson(request, reply, false));
            }
        }
        JsonObject answer = list.isEmpty() ? status(0, "No requests found") : status(1, "");
        answer.add("requests", wrap("request", list));
        return answer;
    }

    private JsonObject acceptedRequestsAnswer(Provider provider) {
        List<JsonObject> list = new ArrayList<>();
        for (ClientRequest request : requests.values()) {
            Reply reply = request.replies.get(provider.id);
            if (reply != null && reply.accepted) {
                list.add(requestJson(request, reply, true));
            }
        }
        JsonObject answer = list.isEmpty() ? status(0, "No accepted requests") : status(1, "");
        answer.add("requests", wrap("request", list));
        return answer;
    }

    private JsonObject requestAnswer(Provider provider, String api, ClientRequest request) {
        Reply reply = request == null ? null : request.replies.get(provider.id);
        boolean found;
        if ("get_open_request_service_provider".equals(api)) {
            found = request != null && matches(provider, request);
        } else if ("get_accepted_request".equals(api)) {
            found = reply != null && reply.accepted;
        } else {
            found = reply != null;
        }
        if (!found) {
            return status(0, "Request not found");
        }
        JsonObject answer = status(1, "");
        answer.add("request", requestJson(request, reply, reply != null && reply.accepted));
        return answer;
    }

    private JsonObject ratingsAnswer(Provider provider) {
        List<JsonObject> list = new ArrayList<>();
        for (ClientRequest request : requests.values()) {
            Reply reply = request.replies.get(provider.id);
            if (reply != null && reply.accepted) {
                JsonObject rating = new JsonObject();
                rating.addProperty("request_id", request.id);
                rating.addProperty("client_name", clients.get(request.clientId).get("full_name").getAsString());
                rating.addProperty("description", request.description);
                rating.addProperty("is_requested", reply.ratingRequested ? "1" : "0");
                list.add(rating);
            }
        }
        JsonObject answer = list.isEmpty() ? status(0, "No ratings yet") : status(1, "");
        answer.add("ratings", wrap("rating", list));
        return answer;
    }

    private JsonObject specialsAnswer(Provider provider) {
        List<JsonObject> list = new ArrayList<>();
        for (Special special : specials.values()) {
            if (!special.providerId.equals(provider.id)) {
                continue;
            }
            JsonObject category = categories.get(special.categoryId);
            JsonObject json = new JsonObject();
            json.addProperty("id", special.id);
            json.addProperty("title", special.title);
            json.addProperty("description", special.description);
            json.addProperty("amount", special.amount);
            json.addProperty("city_ids", String.join(",", special.cityIds));
            List<String> names = new ArrayList<>();
            special.cityIds.forEach(id -> names.add(cities.get(id).get("city_name").getAsString()));
            json.addProperty("city_names", String.join(",", names));
            json.addProperty("category_name", category.get("category_name").getAsString());
            if (special.subCategoryId != null && !special.subCategoryId.isEmpty()) {
                json.addProperty("sub_category_id", special.subCategoryId);
                for (JsonElement sub : category.getAsJsonArray("sub_categories")) {
                    if (sub.getAsJsonObject().get("id").getAsString().equals(special.subCategoryId)) {
                        json.addProperty("sub_category_name", sub.getAsJsonObject().get("sub_category_name").getAsString());
                    }
                }
            }
            if (special.imageName != null) {
                json.addProperty("image_path", "specials/");
                json.addProperty("image_name", special.imageName);
            }
            list.add(json);
        }
        JsonObject answer = list.isEmpty() ? status(0, "No specials yet") : status(1, "");
        answer.add("specials", wrap("special", list));
        return answer;
    }

    // ---- helpers ----

    private void notify(String providerId, String requestId, String description) {
        JsonObject notification = new JsonObject();
        notification.addProperty("request_id", requestId);
        notification.addProperty("description", description);
        notification.addProperty("created_at", now());
        notifications.computeIfAbsent(providerId, key -> new ArrayList<>()).add(0, notification);
    }

    private String newOtp(Provider provider) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        System.out.println("StubServer: OTP for " + provider.cellNumber + " is " + otp);
        return otp;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

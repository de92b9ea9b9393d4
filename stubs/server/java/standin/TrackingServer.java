// Stand-in for the app's tracking server: a small HTTP server on 127.0.0.1 that answers the app's
// actions (POST <base>api, form field "action") from its own data, and records immobiliser
// commands (POST <base>command, field "command"; optionally also on port 2131).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.TrackingData.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Every reply has the shape the app's ApiResponse/ApiListResponse read: {"status", "result" (the same
 * value), "message", "language", "localizedMessage", "data"}; login's UPDATE and BLOCK replies add
 * "title" and "updateButtonText"/"blockButtonText". Success is "SUCCESS"; a refusal is "FAIL" with a
 * message saying why (unknown actions name the action). Actions a user runs take the caller from
 * field userId (an account's user id or user name).
 */
public class TrackingServer {
    /** The port the real system's immobiliser command server listens on. */
    public static final int COMMAND_PORT = 2131;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final TrackingData data;
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, Function<P, JsonObject>> actions = new LinkedHashMap<>();
    private int port;

    private TrackingServer(TrackingData data) {
        this.data = data;
        register();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh copy of the data. */
    public static TrackingServer start(int port) {
        return start(port, false);
    }

    /** As {@link #start(int)}; with alsoCommandPort the command endpoint is also served on 127.0.0.1:2131. */
    public static TrackingServer start(int port, boolean alsoCommandPort) {
        TrackingServer s = new TrackingServer(TrackingData.load());
        try {
            HttpServer main = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            main.createContext("/", s::handle);
            s.servers.add(main);
            if (alsoCommandPort) {
                HttpServer cmd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), COMMAND_PORT), 0);
                cmd.createContext("/", s::handle);
                s.servers.add(cmd);
            }
        } catch (IOException e) {
            s.stop();
            throw new IllegalStateException("standin: cannot listen on 127.0.0.1:" + port, e);
        }
        s.servers.forEach(HttpServer::start);
        s.port = s.servers.get(0).getAddress().getPort();
        return s;
    }

    public int port() { return port; }

    public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }

    public void stop() { servers.forEach(h -> h.stop(0)); }

    /** The live data: lock it (synchronized) while changing it from a test; see TrackingData's mutators. */
    public TrackingData data() { return data; }

    public static void main(String[] args) {
        TrackingServer s = start(Integer.getInteger("standin.port", 8088), Boolean.getBoolean("standin.commandPort"));
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    /** Form parameters of one request. */
    static class P {
        final Map<String, String> m;
        P(Map<String, String> m) { this.m = m; }
        String s(String k) { String v = m.get(k); return v == null || v.equals("null") ? null : v; }
        String s(String k, String def) { String v = s(k); return v == null || v.isEmpty() ? def : v; }
        int i(String k) { try { return Integer.parseInt(s(k, "0").trim()); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(s(k, "0").trim()); } catch (NumberFormatException e) { return 0; } }
        boolean b(String k) { return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k)); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            parseForm(body, form);
            if (path.endsWith("/command") || (ex.getLocalAddress().getPort() == COMMAND_PORT && !path.endsWith("/api"))) {
                String line = form.get("command");
                if (line == null) line = body.trim();
                synchronized (data) { data.tick(); command(line); }
                send(ex, 200, "text/plain", "ok");
            } else if (path.endsWith("/api")) {
                JsonObject reply;
                synchronized (data) {
                    data.tick();
                    String action = form.get("action");
                    Function<P, JsonObject> h = action == null ? null : actions.get(action);
                    reply = h == null ? fail("Unknown action: " + action) : h.apply(new P(form));
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
            } else if (path.endsWith("/privacy")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Privacy policy</h1>"
                        + "<p>Positions of your vehicles are stored to show them to you and are shared with nobody.</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(fail("Server error: " + e)));
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty() || !s.contains("=")) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    // ---- replies (ApiResponse / ApiListResponse shape) ----

    private JsonObject reply(String status, String message, JsonElement rows) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("result", status);
        o.addProperty("message", message);
        o.addProperty("language", data.language);
        o.addProperty("localizedMessage", message);
        o.add("data", rows);
        return o;
    }

    private JsonObject ok(JsonElement rows) { return reply("SUCCESS", null, rows); }
    private JsonObject ok(String message) { return reply("SUCCESS", message, new JsonArray()); }
    private JsonObject fail(String message) { return reply("FAIL", message, new JsonArray()); }

    private static JsonArray arr(List<? extends JsonElement> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    // ---- the session's view ----

    private Account user(P p) { return data.account(p.s("userId")); }

    private JsonObject needUser(P p) { return fail("Unknown user id: " + p.s("userId")); }

    private Vehicle vehicleFor(Account a, String key) {
        Vehicle v = data.vehicle(key);
        return v != null && data.vehiclesOf(a).contains(v) ? v : null;
    }

    private long from(P p, String k) { Long t = TrackingData.parseTime(p.s(k), false); return t == null ? data.now - 86400000L : t; }
    private long to(P p, String k) { Long t = TrackingData.parseTime(p.s(k), true); return t == null ? data.now : t; }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        if (csv != null) for (String s : csv.split(",")) try { if (!s.trim().isEmpty()) out.add(Integer.parseInt(s.trim())); } catch (NumberFormatException ignored) { }
        return out;
    }

    /** Vehicles of the account, narrowed by company/branch/group id lists (empty or "0" = all). */
    private List<Vehicle> filtered(Account a, String companies, String branches, String groups) {
        List<Integer> c = ids(companies), b = ids(branches), g = ids(groups);
        c.remove(Integer.valueOf(0)); b.remove(Integer.valueOf(0)); g.remove(Integer.valueOf(0));
        List<Vehicle> out = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a))
            if ((c.isEmpty() || c.contains(v.companyId)) && (b.isEmpty() || b.contains(v.branchId)) && (g.isEmpty() || g.contains(v.groupId)))
                out.add(v);
        return out;
    }

    private String company(Vehicle v) { return data.nameOf(data.companies, v.companyId); }
    private String onOff(Integer x) { return x == null ? "NA" : x == 1 ? "ON" : "OFF"; }

    // ---- action registry ----

    private void register() {
        // start-up and session
        actions.put("getToConnectStatus", this::connectStatus);
        actions.put("doLogin", this::login);
        actions.put("doLogout", this::logout);
        actions.put("setMobilesetting", this::mobileSetting);
        actions.put("changePassword", this::changePassword);
        actions.put("setTooltip", this::setTooltip);
        actions.put("setGeofenceTooltip", this::setGeofenceTooltip);
        // live data
        actions.put("getGeofenceData", this::geofences);
        actions.put("getDashboardData", this::dashboard);
        actions.put("getLiveTrackingData", this::liveTracking);
        actions.put("getToolTipData", this::tooltip);
        actions.put("getFindNearByData", this::nearBy);
        actions.put("getPOIInRange", this::poiInRange);
        actions.put("getShareLocation", this::shareLocation);
        actions.put("addTrip", this::addTrip);
        actions.put("getTracknovateTrip", this::trip);
        actions.put("getImmobilizeAndSecurityHistory", this::commandHistory);
        actions.put("getCommandStatus", this::commandStatus);
        actions.put("getParkingViolationObjectData", this::parkingViolations);
        actions.put("getParkingMapObjectData", this::parkingObjects);
        // lists
        actions.put("getAllVehicle", this::allVehicles);
        actions.put("getVehicleList", this::vehicleList);
        actions.put("getCompany", this::companies);
        actions.put("getBranch", this::branches);
        actions.put("getGroup", this::groups);
        actions.put("getDriverInfoFleetGraud", this::drivers);
        actions.put("getVTSProjectData", p -> ok(arr(data.projects.stream().map(x -> obj("PROJECTID", x.id, "PROJECTNAME", x.name)).toList())));
        actions.put("getVehicleService", this::vehicleService);
        // devices
        actions.put("getGpsDeviceData", this::gpsDevices);
        actions.put("getGPSDeviceModel", p -> ok(arr(data.deviceModels.stream().map(m -> obj("DEVICEMODELID", m.id, "DEVICEMODEL", m.name)).toList())));
        actions.put("getGpsDeviceResellerDeviceModelVehicleModel", this::addDeviceLists);
        actions.put("getLocation", p -> ok(arr(data.branches.stream().filter(b -> b.companyId == p.i("companyId"))
                .map(b -> obj("LOCATIONID", b.id, "LOCATIONNAME", b.name)).toList())));
        actions.put("getPortSpecification", this::portSpecification);
        actions.put("getUsers", this::users);
        actions.put("getVTSTheme", p -> ok(arr(data.themes.stream().map(t -> obj("THEMEID", t.id, "THEMENAME", t.name)).toList())));
        actions.put("getTimeZoneData", p -> ok(arr(data.timeZones.stream().map(t -> obj("TIMEZONEVALUE", t.value, "TIMEZONENAME", t.name)).toList())));
        actions.put("setAddDeviceData", this::addDevice);
        actions.put("editGPSDevice", this::editDevice);
        // reports
        actions.put("getPlayBackData", this::playback);
        actions.put("getAlertDashBoardData", this::alertReport);
        actions.put("getTravelSummary", this::travelSummary);
        actions.put("getTravelDetailSummary", this::travelDetail);
        actions.put("getStopPageSummary", this::stoppageSummary);
        actions.put("getStopPageDetailSummary", this::stopDetail);
        actions.put("getDailyTravelDetail", this::dailyTravel);
        actions.put("getRFIDData", this::rfidReport);
        actions.put("getMobileTemperatureSummary", this::temperatureSummary);
        actions.put("getMobileTemperatureDetail", this::temperatureDetail);
        actions.put("getMobileTemperatureDetailSummary", this::temperatureReadings);
        actions.put("getChartData", this::fuelChart);
        actions.put("getEstimatedFuelSummaryReport", this::fuelSummary);
        actions.put("getEstimatedFuelDetailReport", this::fuelDetail);
        actions.put("getGeofenceTripReportData", this::geofenceTrips);
        actions.put("getRailwayEmployeeReport", this::fuelSummary);
        actions.put("getPatrolManReport", this::patrolManReport);
        actions.put("getDigitalPortSummary", this::portSummary);
        actions.put("getDigitalPortDetailsData", this::portDetail);
        actions.put("getVehicleReportSatcop", this::machineReport);
    }

    // ---- start-up and session ----

    private JsonObject connectStatus(P p) {
        String code = p.s("activationCode", "").trim();
        for (Code c : data.activationCodes)
            if (c.code.equalsIgnoreCase(code))
                return ok(arr(List.of(obj("SERVERNAME", c.serverName, "IPADDRESS", c.ipAddress, "SENDERID", c.senderId, "SERVERURL", baseUrl()))));
        return reply("FAIL", "Invalid activation code: " + code, new JsonArray());
    }

    /** Compares dotted version numbers ("2.6.27" > "2.6.3"); non-digits are ignored. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = part(x, i), v = part(y, i);
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Order of checks: credentials, app version, blocked, expired. */
    private JsonObject login(P p) {
        Account a = data.account(p.s("userName"));
        if (a == null || !a.password.equals(p.s("password")))
            return fail("Invalid user name or password");
        String version = p.s("appVersion", "0");
        if (compareVersions(version, data.minAppVersion) < 0) {
            JsonObject r = reply("UPDATE", "This version (" + version + ") is no longer supported. Please update the app to version "
                    + data.minAppVersion + " or later.", new JsonArray());
            r.addProperty("title", "Update required");
            r.addProperty("updateButtonText", "Update");
            return r;
        }
        String block = null, title = null;
        if (a.blocked) { title = "Account blocked"; block = "Your account is blocked. Please contact " + a.support.name + " at " + a.support.mobile + "."; }
        else if (TrackingData.parseTime(a.expiry, true) < data.now) {
            title = "Account expired";
            block = "Your account expired on " + TrackingData.date(TrackingData.parseTime(a.expiry, false)) + ". Please renew it to continue.";
        }
        if (block != null) {
            JsonObject r = reply("BLOCK", block, new JsonArray());
            r.addProperty("title", title);
            r.addProperty("blockButtonText", "OK");
            return r;
        }
        a.loggedIn = true;
        a.pushTokens.put(p.s("deviceId"), p.s("fcmToken"));
        a.loginTime = String.valueOf(data.now);
        return reply("SUCCESS", a.licenceMessage, arr(List.of(loginRow(a))));
    }

    private JsonObject loginRow(Account a) {
        JsonObject rights = obj("sUserDateFormate", a.dateFormat, "sUserLevelRights", a.userLevel);
        JsonArray screens = new JsonArray();
        a.screens.forEach(screens::add);
        return obj("USERID", a.userId, "USERNAME", a.userName, "USERTYPE", a.userType, "USERGROUPID", a.userGroupId,
                "RESELLERID", a.resellerId, "TIMEZONE", a.timeZone == null || a.timeZone.isEmpty() ? java.util.TimeZone.getDefault().getID() : a.timeZone, "SERVERTIME", data.now, "TIMEFORMATE", a.timeFormat,
                "USERRIGHTS", rights, "SCREENINFO", screens, "PORTINFO", a.portInfo, "STARTUPSCREEN", a.startupScreen,
                "MAPS", a.maps, "PRIVACYPOLICYURL", baseUrl() + a.privacyPath, "SHOWCHANGEPASSWORD", a.showChangePassword,
                "ISSMOOTH", a.smooth, "ISGEOFENCE", a.geofence, "ISBATTERYVOLTAGE", a.batteryVoltage, "ISBATTERYPERCENTAGE", a.batteryPercentage,
                "SUPPORTNAME", a.support.name, "SUPPORTEMAIL", a.support.email, "SUPPORTMOBILE", a.support.mobile,
                "SUPPORTLOGO", a.support.logo, "SHOWSUPPORTDETAIL", a.support.show, "ACCEPTTERMS", a.acceptTerms,
                "COMPANYID", a.companyId);
    }

    private JsonObject logout(P p) {
        Account a = user(p);
        if (a != null) { a.loggedIn = false; a.pushTokens.values().remove(p.s("fcmToken")); }
        return ok("Logged out successfully");
    }

    private JsonObject mobileSetting(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        String key = p.s("keyName", ""), value = p.s("value", "");
        if (key.equalsIgnoreCase("port_info")) a.portInfo = value;
        else if (key.toLowerCase(Locale.ROOT).contains("startup")) a.startupScreen = value;
        else if (key.isEmpty()) return fail("No setting name given");
        a.settings.put(key, value);
        return ok("Setting saved");
    }

    private JsonObject changePassword(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        String oldPw = p.s("oldPassword", ""), newPw = p.s("newPassword", "");
        if (!a.password.equals(oldPw)) return fail("Old password is incorrect");
        if (newPw.trim().length() < 4) return fail("The new password must have at least 4 characters");
        if (newPw.equals(oldPw)) return fail("The new password must differ from the old one");
        a.password = newPw;
        return ok("Password changed successfully. Please log in again.");
    }

    private JsonObject setTooltip(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        a.batteryPercentage = p.b("smsEnabled");
        a.batteryVoltage = p.b("emailEnabled");
        a.settings.put("smsEnabled", String.valueOf(a.batteryPercentage));
        a.settings.put("emailEnabled", String.valueOf(a.batteryVoltage));
        return ok("Tooltip setting saved");
    }

    private JsonObject setGeofenceTooltip(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        a.geofence = p.b("enabled");
        a.settings.put("geofence", String.valueOf(a.geofence));
        return ok("Geofence setting saved");
    }

    // ---- live data ----

    private JsonObject geofences(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<Integer> companies = data.companyIds(a);
        List<JsonObject> rows = new ArrayList<>();
        for (Geofence g : data.geofences) {
            if (!companies.contains(g.companyId)) continue;
            JsonArray pts = new JsonArray();
            g.points.forEach(x -> pts.add(obj("LAT", x.lat, "LON", x.lon)));
            rows.add(obj("GEOID", g.id, "GEONAME", g.name, "GEOTYPE", g.type, "REGION", g.radius, "GEOPOINT", pts,
                    "FILLCOLOR", g.fillColor, "STROKECOLOR", g.strokeColor));
        }
        return ok(arr(rows));
    }

    /** Everything known about a vehicle now (dashboard, live tracking, tooltip and nearby rows share it). */
    private JsonObject live(Vehicle v, Account a) {
        Point last = data.latest(v);
        String status = data.status(v);
        Driver d = data.driver(v.driverId);
        JsonObject o = obj("VEHICLE_ID", v.id, "VEHICLE_NUMBER", v.number, "VEHICLENAME", v.name, "VEHICLESTATUS", status,
                "VEHICLETYPE", v.type, "LOCATION", data.place(last), "IMEINO", v.device == null ? "" : v.device.imei,
                "DATA_RECEIVED_TIME", last == null ? "--" : TrackingData.dateTime(data.time(last)),
                "DRIVER_NO", d == null ? "--" : d.mobile, "DURATION", TrackingData.dur(data.now - data.statusSince(v)),
                "SPEED", (last == null || status.equals("INACTIVE") ? 0 : Math.round(last.spd)) + " " + data.speedUnit,
                "IMMOBILIZE", v.immobilize ? "On" : "Off", "SECURITY", v.security ? "On" : "Off",
                "COMPANY", company(v));
        if (last != null) {
            o.addProperty("LAT", last.lat);
            o.addProperty("LON", last.lon);
            o.addProperty("ANGLE", last.ang);
            o.addProperty("INSERTEDTIME", TrackingData.dateTime(data.time(last)));
        }
        boolean inactive = !(status.equals("RUNNING") || status.equals("IDLE") || status.equals("STOP"));
        o.addProperty("IGNITION", last == null ? "NA" : last.ign == 1 ? "ON" : "OFF");
        o.addProperty("GPS", inactive ? "OFF" : "ON");
        o.addProperty("POWER", data.hasPort(v, "Power") ? (inactive ? "OFF" : "ON") : "NA");
        o.addProperty("AC", data.hasPort(v, "AC") && last != null ? onOff(last.ac) : "NA");
        o.addProperty("DOOR", data.hasPort(v, "Door") && last != null ? onOff(last.door) : "NA");
        o.addProperty("FUEL", data.hasPort(v, "Fuel") && last != null && last.fuel != null ? TrackingData.one(last.fuel) + " L" : "NA");
        o.addProperty("TANK", data.hasPort(v, "Fuel") ? TrackingData.one(v.tankLitres) + " L" : "NA");
        o.addProperty("TEMPRATURE", data.hasPort(v, "Temperature") ? (inactive ? "OFF" : "ON") : "NA");
        if (data.hasPort(v, "Temperature") && last != null && last.temp != null) {
            o.addProperty("TEMPERATURE", TrackingData.one(last.temp));
            o.addProperty("UNIT", "C");
        }
        o.addProperty("BATTERYSTATUS", inactive ? "Disconnected" : "Connected");
        o.addProperty("INTERNALBATTERYPERCENTAGE", String.valueOf(v.battery));
        return o;
    }

    private static final List<String> STATUSES = Arrays.asList("RUNNING", "STOP", "IDLE", "INACTIVE", "NODATA");

    private JsonObject dashboard(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<Vehicle> vs = data.vehiclesOf(a);
        String want = p.s("status");
        if (want == null || want.isEmpty()) {
            JsonObject counts = new JsonObject();
            for (String s : STATUSES) counts.addProperty(s, String.valueOf(vs.stream().filter(v -> data.status(v).equals(s)).count()));
            counts.addProperty("TOTAL", String.valueOf(vs.size()));
            counts.addProperty("ALERTS", String.valueOf(vs.stream().mapToInt(v -> data.alerts(v, data.now - 86400000L, data.now).size()).sum()));
            return ok(arr(List.of(counts)));
        }
        boolean temperatureOnly = p.b("isTempReport");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : vs)
            if ((want.equalsIgnoreCase("TOTAL") || data.status(v).equalsIgnoreCase(want)) && (!temperatureOnly || data.hasPort(v, "Temperature")))
                rows.add(live(v, a));
        return ok(arr(rows));
    }

    private JsonObject liveTracking(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        String status = p.s("status", "TOTAL"), type = p.s("vehicleType"), text = p.s("searchText"), id = p.s("vehicleId");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a))
            if (data.latest(v) != null && (status.equalsIgnoreCase("TOTAL") || data.status(v).equalsIgnoreCase(status))
                    && (type == null || v.type.equalsIgnoreCase(type)) && (id == null || String.valueOf(v.id).equals(id))
                    && (text == null || v.number.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))))
                rows.add(live(v, a));
        return ok(arr(rows));
    }

    private JsonObject tooltip(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        JsonObject o = live(v, a);
        Point last = data.latest(v);
        long dayStart = TrackingData.dayStart(data.now);
        TrackingData.Summary today = data.summary(v, dayStart, data.now);
        List<TrackingData.Stop> stops = data.stops(v, data.now - 7 * 86400000L, data.now);
        TrackingData.Stop lastStop = stops.isEmpty() ? null : stops.get(stops.size() - 1);
        List<TrackingData.Trip2> trips = data.trips(v, data.now - 7 * 86400000L, data.now);
        TrackingData.Trip2 lastTrip = trips.isEmpty() ? null : trips.get(trips.size() - 1);
        o.addProperty("SPEED", last == null ? "0" : String.valueOf(Math.round(last.spd)));
        o.addProperty("SPEEDUNIT", data.speedUnit);
        o.addProperty("IMMOBILIZESTATUS", v.immobilize ? "on" : "off");
        o.addProperty("SECURITYSTATUS", v.security ? "on" : "off");
        o.addProperty("ISIMMOBILIZE", String.valueOf(v.device != null));
        o.addProperty("ISSECURITY", String.valueOf(v.device != null));
        o.addProperty("STOPDURATION", TrackingData.dur(today.stop + today.idle));
        o.addProperty("TRAVELDURATION", TrackingData.dur(today.running));
        o.addProperty("TRAVELDISTANCE", TrackingData.km(today.distanceKm));
        o.addProperty("MAX_SPEED", String.valueOf(Math.round(today.maxSpeed)));
        o.addProperty("AVG_SPEED", String.valueOf(Math.round(today.avgSpeed())));
        o.addProperty("ALERT", String.valueOf(today.alerts));
        o.addProperty("LASTPARKDURATION", lastStop == null ? "--" : TrackingData.dur(lastStop.duration()));
        o.addProperty("LASTRUNNINGDURATION", lastTrip == null ? "--" : TrackingData.dur(lastTrip.end - lastTrip.start));
        o.addProperty("LASTRUNNINGDISTANCE", lastTrip == null ? "--" : TrackingData.km(lastTrip.km));
        o.addProperty("ODOMETER", TrackingData.one(v.odometer + data.summary(v, 0, data.now).distanceKm));
        o.addProperty("BATTERYPERCENT", String.valueOf(v.battery));
        o.addProperty("INTERNALBATTERYVOLTAGE", TrackingData.one(3.7 * v.battery / 100 + 0.5));
        o.addProperty("VEHICLE_LICENCE_EXPIRE", v.device == null ? "--" : v.device.expires);
        o.addProperty("ISCLUSTER", "false");
        o.addProperty("FUELUNIT", "L");
        o.addProperty("FUEL", data.hasPort(v, "Fuel") && last != null && last.fuel != null ? TrackingData.one(last.fuel) : "NA");
        o.addProperty("IGNITIONPORT", o.get("IGNITION").getAsString());
        o.addProperty("ACPORT", o.get("AC").getAsString());
        o.addProperty("DOORPORT", o.get("DOOR").getAsString());
        o.addProperty("GPSPORT", o.get("GPS").getAsString());
        o.addProperty("POWERPORT", o.get("POWER").getAsString());
        o.addProperty("FUELPORT", data.hasPort(v, "Fuel") ? "ON" : "NA");
        o.addProperty("SEATPORT", "NA");
        o.addProperty("DEVICEMODEL", v.device == null ? "NODATA" : data.deviceModel(v.device.modelId).name);
        o.addProperty("NOOFPORT", String.valueOf(v.device == null ? 0 : v.device.ports.size()));
        o.addProperty("is_sms_configured", a.smsConfigured);
        o.addProperty("is_email_configured", a.emailConfigured);
        o.addProperty("isSpeed", last != null && last.spd > v.speedLimit);
        o.addProperty("GENDER", "");
        JsonArray temps = new JsonArray();
        if (data.hasPort(v, "Temperature") && last != null && last.temp != null)
            temps.add(obj("TEMPERATURE", TrackingData.one(last.temp), "TEMPERATURE_PORT", "1", "UNIT", "C"));
        o.add("TEMPERATURE_DATA", temps);
        JsonArray drivers = new JsonArray();
        Driver d = data.driver(v.driverId);
        if (d != null) drivers.add(obj("DRIVER_NAME", d.name, "DRIVER_NO", d.mobile, "DRIVER_NO2", d.mobile2, "DRIVER_IMG", String.valueOf(d.imageId)));
        o.add("DRIVER_INFO", drivers);
        return ok(arr(List.of(o)));
    }

    private JsonObject nearBy(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle sel = vehicleFor(a, p.s("vehicleId"));
        Point c = sel == null ? null : data.latest(sel);
        if (c == null) return fail("The selected vehicle has no position");
        double radiusKm = p.d("radius");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            Point q = data.latest(v);
            if (q != null && TrackingData.distanceKm(c, q) <= radiusKm) rows.add(live(v, a));
        }
        return ok(arr(rows));
    }

    private JsonObject poiInRange(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        double lat = p.d("lat"), lon = p.d("lon"), radiusKm = p.d("radius");
        List<JsonObject> rows = new ArrayList<>();
        for (Poi poi : data.pois)
            if (TrackingData.haversineKm(lat, lon, poi.lat, poi.lon) <= radiusKm)
                rows.add(obj("POIID", poi.id, "POINAME", poi.name, "POITYPEID", String.valueOf(poi.category), "LAT", poi.lat,
                        "LON", poi.lon, "RADIUS", poi.radius,
                        "DISTANCE", TrackingData.km(TrackingData.haversineKm(lat, lon, poi.lat, poi.lon))));
        return ok(arr(rows));
    }

    private JsonObject shareLocation(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) v = vehicleFor(a, p.s("imeiNumber"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        String mobile = p.s("mobileNumber"), email = p.s("email");
        if (mobile == null && email == null) return fail("Give a mobile number or an e-mail address");
        String where = p.s("latLng");
        if (where == null) return fail("Give the location to share");
        String link = baseUrl() + "share?vehicle=" + v.id + "&validity=" + p.s("validity", "1h") + "&t=" + data.now;
        JsonObject o = obj("SMS", mobile == null ? "" : "Location of " + v.number + " sent to " + mobile,
                "EMAIL", email == null ? "" : "Location of " + v.number + " sent to " + email, "share_link", link, "LOCATION", where);
        return reply("SUCCESS", null, o);
    }

    private JsonObject addTrip(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        TrackingData.Trip t = new TrackingData.Trip();
        t.vehicleId = v.id;
        t.m = data.minutesOf(Long.parseLong(p.s("tripTime", String.valueOf(data.now))));
        t.information = p.s("description", "");
        data.trips.add(t);
        return ok("Trip added");
    }

    private JsonObject trip(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        TrackingData.Trip last = null;
        for (TrackingData.Trip t : data.trips) if (t.vehicleId == v.id) last = t;
        return ok(arr(List.of(obj("DATETIME", last == null ? "--" : String.valueOf(data.time(last.m)),
                "INFORMATION", last == null ? "" : last.information, "DATEFORMAT", a.dateFormat,
                "TIMEFORMAT", "12".equals(a.timeFormat) ? "hh:mm a" : "HH:mm"))));
    }

    // ---- immobiliser ----

    /** "imei,I|S,on|off,M,userId": recorded; applied at once when the vehicle is reporting, else left as sent. */
    private void command(String line) {
        data.receivedCommands.add(line);
        String[] f = line.split(",");
        if (f.length < 3) return;
        Vehicle v = data.vehicle(f[0].trim());
        if (v == null) return;
        Command c = new Command();
        c.vehicleId = v.id;
        c.m = 0;
        c.type = f[1].trim().toUpperCase(Locale.ROOT);
        c.command = f[2].trim().toLowerCase(Locale.ROOT);
        c.remark = f.length > 3 ? f[3].trim() : "M";
        Account a = f.length > 4 ? data.account(f[4].trim()) : null;
        c.userName = a == null ? (f.length > 4 ? f[4].trim() : "") : a.userName;
        String st = data.status(v);
        boolean reporting = !st.equals("INACTIVE") && !st.equals("NODATA");
        c.status = reporting ? "SUCCESS" : "SEND";
        if (reporting) {
            if (c.type.equals("I")) v.immobilize = c.command.equals("on");
            else v.security = c.command.equals("on");
        }
        data.commands.add(c);
    }

    private JsonObject commandHistory(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        String type = p.s("commandType", "I");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = data.commands.size() - 1; i >= 0; i--) {
            Command c = data.commands.get(i);
            if (c.vehicleId == v.id && c.type.equalsIgnoreCase(type))
                rows.add(obj("COMMAND", c.command, "TIME", TrackingData.dateTime(data.time(c.m)), "USERNAME", c.userName,
                        "STATUS", c.status, "REMARK", c.remark));
        }
        return ok(arr(rows));
    }

    private JsonObject commandState(Vehicle v, String type) {
        boolean on = type.equals("I") ? v.immobilize : v.security;
        Command last = null;
        for (Command c : data.commands) if (c.vehicleId == v.id && c.type.equals(type)) last = c;
        String st = data.status(v);
        boolean reporting = !st.equals("INACTIVE") && !st.equals("NODATA");
        String name = type.equals("I") ? "Immobilizer" : "Security";
        String status, message;
        if (!reporting) { status = "inactive"; message = "The vehicle is not reporting (" + st + "); commands cannot be sent now."; }
        else if (last == null) { status = "--"; message = "No command sent yet"; }
        else if (last.status.equals("SEND")) { status = "send"; message = name + " command sent, waiting for the device"; }
        else { status = last.status.toLowerCase(Locale.ROOT); message = name + " turned " + last.command + " at " + TrackingData.dateTime(data.time(last.m)); }
        return obj("STATUS", status, "MESSAGE", message, "CURRENTSTATUS", on ? "on" : "off",
                "LASTACTION", last == null ? "--" : last.command, "SENDNEWCOMMANDSTATUS", on ? "off" : "on",
                "ISSWITCHENABLE", reporting && (last == null || !last.status.equals("SEND")));
    }

    private JsonObject commandStatus(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        return reply("SUCCESS", null, obj("IMMOBILIZE", commandState(v, "I"), "SECURITY", commandState(v, "S")));
    }

    // ---- parking guard ----

    private JsonObject parkingObjects(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            Point q = data.latest(v);
            if (v.parkable && q != null)
                rows.add(obj("OBJECTID", v.id, "OBJECTNUMBER", v.number, "LAT", q.lat, "LON", q.lon, "IMEINO", v.device.imei,
                        "VEHICLETYPE", v.type, "VEHICLESTATUS", data.status(v), "ANGLE", q.ang));
        }
        return ok(arr(rows));
    }

    /** A parked object is violated when its vehicle's latest position is more than 50 m from where it was parked. */
    private JsonObject parkingViolations(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<JsonObject> rows = new ArrayList<>();
        JsonArray parked = JsonParser.parseString(p.s("parkingObjects", "[]")).getAsJsonArray();
        for (JsonElement e : parked) {
            JsonObject o = e.getAsJsonObject();
            Vehicle v = data.vehicle(o.has("imei_no") ? o.get("imei_no").getAsString() : "");
            if (v == null && o.has("object_id")) v = data.vehicle(o.get("object_id").getAsString());
            if (v == null || !data.vehiclesOf(a).contains(v)) continue;
            Point q = data.latest(v);
            if (q != null && TrackingData.haversineKm(q.lat, q.lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble()) * 1000 > 50)
                rows.add(obj("OBJECTID", v.id, "OBJECTNUMBER", v.number));
        }
        return ok(arr(rows));
    }

    // ---- lists ----

    private JsonObject allVehicles(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        return ok(arr(data.vehiclesOf(a).stream().map(v -> obj("VEHICLEID", v.id, "VEHICLENO", v.number, "VEHICLETYPE", v.type)).toList()));
    }

    private JsonObject vehicleList(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        boolean fuel = "FuelCalibration".equalsIgnoreCase(p.s("reportType"));
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a))
            if (!fuel || data.hasPort(v, "Fuel"))
                rows.add(obj("VEHICLEID", v.id, "VEHICLENO", v.number, "VEHICLETYPE", v.type, "SPEED_UNIT", data.speedUnit));
        return ok(arr(rows));
    }

    private JsonObject companies(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<Integer> ids = data.companyIds(a);
        return ok(arr(data.companies.stream().filter(c -> ids.contains(c.id)).map(c -> obj("COMPANYID", c.id, "COMPANYNAME", c.name)).toList()));
    }

    private JsonObject branches(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<Integer> ids = data.companyIds(a), want = ids(p.s("companyIds"));
        want.remove(Integer.valueOf(0));
        return ok(arr(data.branches.stream().filter(b -> ids.contains(b.companyId) && (want.isEmpty() || want.contains(b.companyId)))
                .map(b -> obj("branch_id", b.id, "branch_name", b.name)).toList()));
    }

    /** Groups are per company here; the branch list does not narrow them. */
    private JsonObject groups(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        List<Integer> ids = data.companyIds(a), want = ids(p.s("companyIds"));
        want.remove(Integer.valueOf(0));
        return ok(arr(data.groups.stream().filter(g -> ids.contains(g.companyId) && (want.isEmpty() || want.contains(g.companyId)))
                .map(g -> obj("GROUPID", g.id, "GROUPNAME", g.name)).toList()));
    }

    /** fleetId is read as a company id, or as a user id (that user's companies); 0: every company's drivers. */
    private JsonObject drivers(P p) {
        int fleet = p.i("fleetId");
        Account owner = data.named(data.companies, fleet) == null ? data.account(String.valueOf(fleet)) : null;
        List<Integer> companies = owner != null ? data.companyIds(owner) : List.of(fleet);
        List<JsonObject> rows = new ArrayList<>();
        for (Driver d : data.drivers) {
            if (fleet != 0 && !companies.contains(d.companyId)) continue;
            String vehicle = "--";
            for (Vehicle v : data.vehicles) if (v.driverId == d.id) vehicle = v.number;
            rows.add(obj("DRIVER_ID", d.id, "DRIVER_NAME", d.name, "CONTACT_NO1", d.mobile.isEmpty() ? "--" : d.mobile,
                    "CONTACT_NO2", d.mobile2.isEmpty() ? "--" : d.mobile2, "LICENCE_NO", d.licence, "VEHICLE_NUMBER", vehicle));
        }
        return ok(arr(rows));
    }

    private JsonObject vehicleService(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        return ok(arr(data.vehiclesOf(a).stream().map(v -> obj("VEHICLEID", String.valueOf(v.id), "VEHICLENO", v.number,
                "VEHICLETYPE", v.type, "TAX", v.service.tax, "INSURANCE", v.service.insurance, "CF", v.service.cf)).toList()));
    }

    // ---- devices ----

    private JsonArray portSpecJson(Vehicle v) {
        JsonArray a = new JsonArray();
        for (PortSpec s : v.device.ports)
            a.add(obj("PROPERTYNAME", s.name, "PORTALLOCATION", s.allocation, "DEVICEPORTSPECIFICATIONID", s.specId));
        return a;
    }

    /** The app's first load sends userId; its later loads send only customerId (the same account). */
    private JsonObject gpsDevices(P p) {
        Account a = p.s("userId") != null ? user(p) : data.account(p.s("customerId"));
        if (a == null) return needUser(p);
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            Device d = v.device;
            if (d == null) continue;
            rows.add(obj("GPSDEVICEID", String.valueOf(d.id), "DEVICENAME", d.name, "COMPANYID", String.valueOf(v.companyId), "COMPANY", company(v),
                    "LOCATIONID", String.valueOf(v.branchId), "LOCATION", data.nameOf(data.branches, v.branchId),
                    "DEVICEMODEL", data.deviceModel(d.modelId).name, "DEVICEMODELID", String.valueOf(d.modelId), "IMEINUMBER", d.imei,
                    "VEHICLEID", String.valueOf(v.id), "VEHICLENUMBER", v.number, "VEHICLENAME", v.name, "SIMNUMBER", d.sim,
                    "CREATEDDATE", d.created, "ACTIVATIONDATE", d.activated, "STATUS", d.status, "TIMEZONE", d.timeZone,
                    "TOTALPORT", String.valueOf(d.ports.size()), "PORTSPECIFICATION", portSpecJson(v), "EXPIREDATE", d.expires));
        }
        return ok(arr(rows));
    }

    private JsonObject addDeviceLists(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        JsonArray models = new JsonArray(), resellers = new JsonArray(), vmodels = new JsonArray(), companies = new JsonArray();
        data.deviceModels.forEach(m -> models.add(obj("DEVICEMODELID", m.id, "DEVICEMODEL", m.name)));
        data.resellers.stream().filter(r -> String.valueOf(r.id).equals(a.resellerId))
                .forEach(r -> resellers.add(obj("RESELLERID", r.id, "RESELLERNAME", r.name)));
        data.vehicleModels.forEach(m -> vmodels.add(obj("VEHICLEMODELID", m.id, "VEHICLEMODEL", m.name)));
        List<Integer> ids = data.companyIds(a);
        data.companies.stream().filter(c -> ids.contains(c.id)).forEach(c -> companies.add(obj("COMPANYID", c.id, "COMPANYNAME", c.name)));
        return ok(arr(List.of(obj("DEVICEMODELDATA", models, "RESELLERDATA", resellers, "VEHICLEMODELDATA", vmodels, "COMPANYDATA", companies))));
    }

    private JsonObject portSpecification(P p) {
        DeviceModel m = data.deviceModel(p.i("deviceModelId"));
        if (m == null) return fail("Unknown device model: " + p.s("deviceModelId"));
        List<JsonObject> rows = new ArrayList<>();
        for (ModelPort port : m.ports) {
            JsonArray alloc = new JsonArray();
            port.allocations.forEach(x -> alloc.add(obj("PORTALLOCATIONID", x.id, "PORTNAME", x.name)));
            rows.add(obj("MODELPORTSPECIFICATIONID", port.id, "PROPERTYNAME", port.name, "PROPERTYCATEGORY", port.category, "PORTALLOCATIONDATA", alloc));
        }
        return ok(arr(rows));
    }

    private JsonObject users(P p) {
        int company = p.i("companyId");
        List<JsonObject> rows = new ArrayList<>();
        for (Account a : data.accounts)
            if (a.companyId == company && !a.blocked) rows.add(obj("USERID", Integer.parseInt(a.userId), "USERNAME", a.userName));
        return ok(arr(rows));
    }

    /** Merges the app's port_data JSON ({"port_data":[{PROPERTYNAME, PORTALLOCATIONID, PORTNAME, ...}]}) into the ports, by property name. */
    private List<PortSpec> ports(String json, int modelId, List<PortSpec> old) {
        List<PortSpec> out = new ArrayList<>(old == null ? List.of() : old);
        if (json == null || json.isEmpty()) return out;
        DeviceModel m = data.deviceModel(modelId);
        JsonElement root = JsonParser.parseString(json);
        JsonArray rows = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("port_data");
        int next = 900 + data.vehicles.size() * 10;
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            String name = o.has("PROPERTYNAME") ? o.get("PROPERTYNAME").getAsString() : "";
            int allocId = o.has("PORTALLOCATIONID") ? o.get("PORTALLOCATIONID").getAsInt() : 0;
            String alloc = o.has("PORTNAME") ? o.get("PORTNAME").getAsString() : "";
            if (m != null) for (ModelPort mp : m.ports) for (Named al : mp.allocations) if (al.id == allocId && mp.name.equalsIgnoreCase(name)) alloc = al.name;
            PortSpec s = out.stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
            if (s == null) { s = new PortSpec(); s.name = name; s.specId = next++; out.add(s); }
            s.allocation = alloc;
        }
        return out;
    }

    /**
     * Adds a vehicle with its GPS device. companyId/branchId 0 with a name creates the company/branch;
     * userId 0 with a loginId creates a user for the vehicle; createdById is the account adding it.
     */
    private JsonObject addDevice(P p) {
        Account by = data.account(p.s("createdById"));
        if (by == null) by = data.account(p.s("userId"));
        if (by == null) return fail("Unknown user id: " + p.s("createdById"));
        String imei = p.s("imeiNumber", ""), number = p.s("vehicleNumber", "");
        if (!imei.matches("\\d{15}")) return fail("The IMEI number must have 15 digits");
        if (number.isEmpty()) return fail("Give a vehicle number");
        for (Vehicle x : data.vehicles) {
            if (x.device != null && x.device.imei.equals(imei)) return fail("IMEI number " + imei + " is already registered");
            if (x.number.equalsIgnoreCase(number)) return fail("Vehicle number " + number + " is already registered");
        }
        int modelId = p.i("deviceModelId");
        if (data.deviceModel(modelId) == null) return fail("Unknown device model: " + modelId);
        Account owner = p.i("userId") != 0 ? data.account(String.valueOf(p.i("userId"))) : null;
        String login = p.s("loginId", "");
        if (owner == null && !login.isEmpty() && data.account(login) != null) return fail("Login id " + login + " is already taken");
        if (owner == null && login.isEmpty() && p.i("userId") != 0) return fail("Unknown user: " + p.i("userId"));
        int companyId = p.i("companyId");
        if (companyId == 0) {
            if (p.s("companyName", "").isEmpty()) companyId = by.companyId;
            else companyId = addNamed(data.companies, p.s("companyName"), 0, Integer.parseInt(p.s("resellerId", by.resellerId))).id;
        }
        if (data.named(data.companies, companyId) == null) return fail("Unknown company: " + companyId);
        int branchId = p.i("branchId");
        if (branchId == 0 && !p.s("branchName", "").isEmpty()) branchId = addNamed(data.branches, p.s("branchName"), companyId, 0).id;
        Vehicle v = new Vehicle();
        v.id = data.vehicles.stream().mapToInt(x -> x.id).max().orElse(1000) + 1;
        v.number = number;
        v.name = p.s("vehicleName", number);
        Named vm = data.named(data.vehicleModels, p.i("vehicleModelId"));
        v.type = vm != null && vm.name.contains("Bus") ? "Bus" : vm != null && vm.name.contains("Truck") ? "Truck" : "Car";
        v.companyId = companyId;
        v.branchId = branchId;
        v.vehicleModelId = p.i("vehicleModelId");
        v.speedLimit = 80;
        v.kmpl = 12;
        v.battery = 100;
        v.parkable = true;
        v.service = new TrackingData.Service();
        v.service.tax = v.service.insurance = v.service.cf = "--";
        Device d = new Device();
        d.id = data.vehicles.stream().filter(x -> x.device != null).mapToInt(x -> x.device.id).max().orElse(500) + 1;
        d.name = v.name + " tracker";
        d.imei = imei;
        d.sim = p.s("simNumber", "");
        d.modelId = modelId;
        d.created = d.activated = TrackingData.fmt("yyyy-MM-dd HH:mm:ss", data.now);
        d.expires = p.s("expireDate", "--");
        d.timeZone = p.s("timeZone", "19");
        d.status = "Active";
        d.ports = ports(p.s("portData"), modelId, null);
        v.device = d;
        data.vehicles.add(v);
        if (owner == null && !login.isEmpty()) {
            owner = GSON.fromJson(GSON.toJson(by), Account.class);
            owner.userName = login;
            owner.password = p.s("password", login);
            owner.userId = String.valueOf(data.accounts.stream().mapToInt(x -> Integer.parseInt(x.userId)).max().orElse(500) + 1);
            owner.userType = "NormalUser";
            owner.userGroupId = p.i("userGroupId") != 0 ? p.i("userGroupId") : 4;
            owner.companyId = companyId;
            owner.vehicles = new ArrayList<>();
            owner.mobile = p.s("mobileNumber", "");
            owner.settings = new LinkedHashMap<>();
            owner.loggedIn = false;
            data.accounts.add(owner);
        }
        if (owner != null && owner.vehicles != null) owner.vehicles.add(v.id);
        return ok("Device added successfully");
    }

    private Named addNamed(List<Named> list, String name, int companyId, int resellerId) {
        Named n = new Named();
        n.id = list.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.name = name;
        n.companyId = companyId;
        n.resellerId = resellerId;
        list.add(n);
        return n;
    }

    private JsonObject editDevice(P p) {
        Vehicle v = data.vehicle(p.s("vehicleId", "-1"));
        if (v == null || v.device == null || !String.valueOf(v.device.id).equals(p.s("gpsDeviceId", String.valueOf(v.device.id))))
            return fail("Unknown GPS device: " + p.s("gpsDeviceId"));
        String imei = p.s("imeiNumber", v.device.imei);
        if (!imei.matches("\\d{15}")) return fail("The IMEI number must have 15 digits");
        for (Vehicle x : data.vehicles)
            if (x != v && x.device != null && x.device.imei.equals(imei)) return fail("IMEI number " + imei + " is already registered");
        v.number = p.s("vehicleNumber", v.number);
        v.name = p.s("vehicleName", v.name);
        if (p.i("companyId") != 0) v.companyId = p.i("companyId");
        if (p.i("locationId") != 0) v.branchId = p.i("locationId");
        v.device.name = p.s("deviceName", v.device.name);
        v.device.sim = p.s("simNumber", v.device.sim);
        v.device.imei = imei;
        if (p.i("deviceModelId") != 0 && data.deviceModel(p.i("deviceModelId")) != null) v.device.modelId = p.i("deviceModelId");
        v.device.timeZone = p.s("timeZone", v.device.timeZone);
        v.device.ports = ports(p.s("portData"), v.device.modelId, v.device.ports);
        return ok("GPS device updated successfully");
    }

    // ---- reports ----

    private JsonObject playback(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<Point> pts = data.range(v, from, to);
        JsonArray path = new JsonArray();
        double km = 0;
        for (int i = 0; i < pts.size(); i++) {
            Point q = pts.get(i);
            if (i > 0) km += TrackingData.distanceKm(pts.get(i - 1), q);
            boolean inactive = i > 0 && q.m - pts.get(i - 1).m > data.inactiveAfterMinutes;
            path.add(obj("lat", q.lat, "lng", q.lon, "agl", q.ang, "tm", TrackingData.dateTime(data.time(q)),
                    "km", TrackingData.km(km), "spdUnit", data.speedUnit, "spd", String.valueOf(Math.round(q.spd)),
                    "sts", inactive ? "INACTIVE" : TrackingData.state(q), "millis", String.valueOf(data.time(q))));
        }
        JsonArray stops = new JsonArray();
        if (!pts.isEmpty()) {
            Point first = pts.get(0), last = pts.get(pts.size() - 1);
            long start = data.time(first);
            stops.add(stopRow(v, "Start", first, start, start, 0, 0, 0));
            int n = 0;
            for (TrackingData.Stop st : data.stops(v, from, to)) {
                if (st.at == first || st.open) continue;
                stops.add(stopRow(v, String.valueOf(++n), st.at, start, st.arrival, st.departure - st.arrival, st.parking, st.alerts));
            }
            stops.add(stopRow(v, "End", last, start, data.time(last), 0, 0, 0));
        }
        JsonArray patrol = new JsonArray();  // POIs the path passed within their radius, at the first such time
        for (Poi poi : data.pois)
            for (Point q : pts)
                if (TrackingData.haversineKm(q.lat, q.lon, poi.lat, poi.lon) * 1000 <= poi.radius) {
                    patrol.add(obj("LAT", poi.lat, "LON", poi.lon, "TOLERANCE", poi.radius, "CATEGORYID", poi.category,
                            "PATROLTIME", TrackingData.dateTime(data.time(q)), "POINAME", poi.name));
                    break;
                }
        JsonObject info = obj("VehicleNumber", v.number, "VehicleType", v.type, "VehicleId", v.id);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject row = obj("PATH", path, "STOPPAGE", stops, "VECHICLEINFO", infos, "speed_limit", v.speedLimit,
                "vehicle_type", v.type, "speed_unit", data.speedUnit, "patrol_poi", patrol);
        return ok(arr(List.of(row)));
    }

    /** A playback stop; distance, duration and average speed are counted from the path's start to the arrival. */
    private JsonObject stopRow(Vehicle v, String no, Point at, long start, long arrival, long duration, long parking, int alerts) {
        TrackingData.Summary upTo = data.summary(v, start, arrival);
        List<TrackingData.Stop> before = data.stops(v, start, arrival);
        double sinceLastStop = upTo.distanceKm;
        for (TrackingData.Stop st : before) if (!st.open) sinceLastStop = data.summary(v, st.departure, arrival).distanceKm;
        return obj("STOPNO", no, "LOCATION", data.place(at), "LAT", at.lat, "LON", at.lon,
                "ARRIVAL", TrackingData.dateTime(arrival), "DEPARTURE", TrackingData.dateTime(arrival + duration),
                "DURATION", TrackingData.dur(duration), "PARKING", TrackingData.dur(parking),
                "DISTANCE", TrackingData.km(sinceLastStop), "TOTALDISTANCE", TrackingData.km(upTo.distanceKm),
                "TOTALDURATION", TrackingData.dur(arrival - start), "AVGSPEED", String.valueOf(Math.round(upTo.avgSpeed())),
                "NOOFALERT", String.valueOf(alerts), "spdUnit", data.speedUnit, "millis", String.valueOf(arrival));
    }

    /** The alert type codes the app draws an icon for (its own list: 1 over-speed, 9 door, 10 ignition, 22 idling, 26 power cut). */
    private static final Map<String, String> ALERT_CODES = Map.of("Overspeed", "1", "Door", "9", "Ignition", "10", "Idle", "22", "Power", "26");

    private JsonObject alertReport(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        Vehicle only = p.s("vehicleId") == null || p.s("vehicleId").isEmpty() || p.s("vehicleId").equals("0") ? null : vehicleFor(a, p.s("vehicleId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            if (only != null && only != v) continue;
            for (Alert al : data.alerts(v, from, to)) {
                Point q = data.at(v, data.time(al.m));
                rows.add(obj("VEHICLENO", v.number, "VEHICLEID", v.id, "ALERTDATE", TrackingData.dateTime(data.time(al.m)), "ALERT", al.alert,
                        "LOCATION", data.place(q), "CATEGORY", ALERT_CODES.getOrDefault(al.category, al.category), "LAT", q == null ? 0 : q.lat, "LON", q == null ? 0 : q.lon,
                        "CONNECTEDENTITY", al.entity, "VEHICLETYPE", v.type));
            }
        }
        rows.sort((x, y) -> Long.compare(TrackingData.parseTime(y.get("ALERTDATE").getAsString(), false), TrackingData.parseTime(x.get("ALERTDATE").getAsString(), false)));
        return ok(arr(rows));
    }

    private JsonObject summaryRow(Vehicle v, TrackingData.Summary s) {
        return obj("VEHICLE_ID", v.id, "VEHICLE_NUMBER", v.number, "VEHICLE_TYPE", v.type, "COMPANY", company(v),
                "RUNNINGDISTANCE", TrackingData.km(s.distanceKm), "RUNNINGTIME", TrackingData.dur(s.running),
                "IDELTIME", TrackingData.dur(s.idle), "STOPTIME", TrackingData.dur(s.stop), "INACTIVETIME", TrackingData.dur(s.inactive),
                "AVGSPEED", String.valueOf(Math.round(s.avgSpeed())), "MAXSPEED", String.valueOf(Math.round(s.maxSpeed)),
                "TOTALSTOP", String.valueOf(s.stops), "ALERT", String.valueOf(s.alerts), "SPEEDUNIT", data.speedUnit,
                "DISTANCEUNIT", "km");
    }

    private JsonObject travelSummary(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : filtered(a, p.s("companyIds"), p.s("branchIds"), p.s("groupIds"))) {
            TrackingData.Summary s = data.summary(v, from, to);
            if (!hasData(s)) continue;
            JsonObject r = summaryRow(v, s);
            r.addProperty("DATE", TrackingData.date(from) + " - " + TrackingData.date(to));
            rows.add(r);
        }
        return ok(arr(rows));
    }

    private JsonObject travelDetail(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        List<JsonObject> rows = new ArrayList<>();
        for (long[] day : TrackingData.days(from(p, "fromDate"), Math.min(to(p, "toDate"), data.now))) {
            TrackingData.Summary s = data.summary(v, day[0], day[1]);
            if (!hasData(s)) continue;
            JsonObject r = summaryRow(v, s);
            r.addProperty("DATE", TrackingData.date(day[0]));
            rows.add(r);
        }
        return ok(arr(rows));
    }

    /** Also the distance (KMSummary) report, which sends "KMSummary" in that slot. Vehicles without data in the range are left out. */
    private JsonObject stoppageSummary(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        String only = p.s("vehicleId");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : filtered(a, p.s("companyIds"), p.s("branchIds"), p.s("groupIds")))
            if (only == null || only.isEmpty() || only.equals("0") || ids(only).contains(v.id)) {
                TrackingData.Summary s = data.summary(v, from, to);
                if (hasData(s)) rows.add(summaryRow(v, s));
            }
        return ok(arr(rows));
    }

    /** A vehicle (or day) with no running, idle or stop time in the range has no data there and gets no row. */
    private static boolean hasData(TrackingData.Summary s) { return s.running + s.idle + s.stop > 0; }

    private JsonObject stopDetail(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        List<JsonObject> rows = new ArrayList<>();
        int n = 0;
        for (TrackingData.Stop s : data.stops(v, from(p, "fromDate"), to(p, "toDate")))
            rows.add(obj("STOPNO", String.valueOf(++n), "ARRIVALDATE", TrackingData.date(s.arrival), "ARRIVALTIME", TrackingData.clock(s.arrival),
                    "DEPARTUREDATE", s.open ? "--" : TrackingData.date(s.departure), "DEPARTURETIME", s.open ? "--" : TrackingData.clock(s.departure),
                    "PARKING", TrackingData.dur(s.parking), "DURATION", TrackingData.dur(s.duration()),
                    "DISTANCE", TrackingData.km(s.distanceBefore), "NOOFALERT", String.valueOf(s.alerts), "LOCATION", data.place(s.at),
                    "LAT", String.valueOf(s.at.lat), "LON", String.valueOf(s.at.lon)));
        return ok(arr(rows));
    }

    /** One row per ignition change, with the distance and average speed since the previous row. */
    private JsonObject dailyTravel(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        List<Point> pts = data.range(v, from(p, "fromDate"), to(p, "toDate"));
        List<JsonObject> rows = new ArrayList<>();
        Point prev = null, mark = null;
        double km = 0;
        for (Point q : pts) {
            if (prev != null) km += TrackingData.distanceKm(prev, q);
            if (mark == null || q.ign != mark.ign || q == pts.get(pts.size() - 1)) {
                double hours = mark == null ? 0 : (q.m - mark.m) / 60.0;
                rows.add(obj("VEHICLE_ID", v.id, "COMPANY", company(v), "VEHICLETYPE", v.type, "VEHICLE_NUMBER", v.number,
                        "IGNITION", q.ign == 1 ? "ON" : "OFF", "DATETIME", TrackingData.dateTime(data.time(q)), "DISTANCE", TrackingData.km(km),
                        "AVGSPEED", String.valueOf(Math.round(hours <= 0 ? 0 : km / hours)), "LOCATION", data.place(q), "LAT", q.lat, "LON", q.lon));
                mark = q;
                km = 0;
            }
            prev = q;
        }
        return ok(arr(rows));
    }

    private JsonObject rfidReport(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<JsonObject> rows = new ArrayList<>();
        for (Rfid r : data.rfid) {
            Vehicle v = data.vehicle(r.vehicleId);
            long t = data.time(r.m);
            if (v != null && data.vehiclesOf(a).contains(v) && t >= from && t <= to && t <= data.now)
                rows.add(obj("VEHICLE_ID", v.number, "COMPANYNAME", company(v), "BRANCHNAME", data.nameOf(data.branches, v.branchId),
                        "RFID", r.rfid, "WEAPONTYPE", r.type, "DATETIME", TrackingData.dateTime(t)));
        }
        return ok(arr(rows));
    }

    private double[] temps(List<Point> pts) {
        double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int n = 0;
        for (Point q : pts) if (q.temp != null) { sum += q.temp; min = Math.min(min, q.temp); max = Math.max(max, q.temp); n++; }
        return n == 0 ? null : new double[]{Math.round(sum / n * 10) / 10.0, min, max};
    }

    private JsonObject temperatureSummary(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            if (!data.hasPort(v, "Temperature")) continue;
            List<Point> pts = data.range(v, from, to);
            double[] t = temps(pts);
            if (t == null) continue;
            rows.add(obj("OBJECTID", String.valueOf(v.id), "OBJECTNAME", v.number, "PORTID", 1, "AVGTEMP", t[0], "MINTEMP", t[1], "MAXTEMP", t[2],
                    "DISTANCE", Math.round(data.summary(v, from, to).distanceKm * 100) / 100.0,
                    "STARTLOCATION", data.place(pts.get(0)), "ENDLOCATION", data.place(pts.get(pts.size() - 1))));
        }
        return ok(arr(rows));
    }

    private JsonObject temperatureDetail(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("objectId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("objectId"));
        List<JsonObject> rows = new ArrayList<>();
        for (long[] day : TrackingData.days(from(p, "fromDate"), Math.min(to(p, "toDate"), data.now))) {
            List<Point> pts = data.range(v, day[0], day[1]);
            double[] t = temps(pts);
            if (t == null) continue;
            rows.add(obj("DATE", TrackingData.date(day[0]), "MILLIS", day[0], "AVGTEMP", t[0], "MINTEMP", t[1], "MAXTEMP", t[2],
                    "DISTANCE", Math.round(data.summary(v, day[0], day[1]).distanceKm * 100) / 100.0,
                    "STARTLOCATION", data.place(pts.get(0)), "ENDLOCATION", data.place(pts.get(pts.size() - 1))));
        }
        return ok(arr(rows));
    }

    private JsonObject temperatureReadings(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("objectId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("objectId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Point q : data.range(v, from(p, "fromDate"), to(p, "toDate")))
            if (q.temp != null)
                rows.add(obj("TIME", TrackingData.dateTime(data.time(q)), "TEMPERATUREVALUE", q.temp, "ACSTATUS", onOff(q.ac),
                        "IGNITIONSTATUS", q.ign == 1 ? "ON" : "OFF", "SPEED", q.spd, "LOCATION", data.place(q)));
        return ok(arr(rows));
    }

    private JsonObject fuelChart(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        List<Point> pts = data.range(v, from(p, "fromDate"), to(p, "toDate"));
        List<JsonObject> rows = new ArrayList<>();
        double km = 0;
        for (int i = 0; i < pts.size(); i++) {
            Point q = pts.get(i);
            if (i > 0) km += TrackingData.distanceKm(pts.get(i - 1), q);
            if (q.fuel == null) continue;
            rows.add(obj("FUEL", TrackingData.one(q.fuel), "TIMEMILLIS", String.valueOf(data.time(q)), "TIME", TrackingData.dateTime(data.time(q)),
                    "VOLTAGE", q.ign == 1 ? "13.8" : "12.4", "FUELPERCENTAGE", v.tankLitres <= 0 ? "0" : String.valueOf(Math.round(q.fuel * 100 / v.tankLitres)),
                    "DISTANCE", TrackingData.km(km), "SPEED", String.valueOf(Math.round(q.spd)), "IGNITION", q.ign, "IGNITIONATTACH", true));
        }
        return ok(arr(rows));
    }

    /** Fuel use: from the fuel sensor (drops only) when the vehicle has one, else distance / kmpl. */
    private double[] fuelUse(Vehicle v, long from, long to) {
        TrackingData.Summary s = data.summary(v, from, to);
        double litres = 0;
        boolean sensor = false;
        Point prev = null;
        for (Point q : s.points) {
            if (q.fuel != null) {
                if (prev != null && prev.fuel != null && q.fuel < prev.fuel) litres += prev.fuel - q.fuel;
                sensor = true;
            }
            prev = q;
        }
        if (!sensor) litres = v.kmpl <= 0 ? 0 : s.distanceKm / v.kmpl;
        return new double[]{s.distanceKm, Math.round(litres * 100) / 100.0, s.running + s.idle, sensor ? 1 : 0};
    }

    private JsonObject fuelSummary(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : filtered(a, p.s("companyIds"), p.s("branchIds"), null)) {
            double[] f = fuelUse(v, from, to);
            rows.add(obj("OBJECTID", v.id, "OBJECTNUMBER", v.number, "COMPANY", company(v), "BRANCH", data.nameOf(data.branches, v.branchId),
                    "DISTANCE", Math.round(f[0] * 100) / 100.0, "FUELCONSUMPTION", f[1], "AVGFUEL", f[1] <= 0 ? 0 : Math.round(f[0] / f[1] * 100) / 100.0,
                    "WORKINGDURATION", TrackingData.dur((long) f[2]), "BASEDON", f[3] == 1 ? "Fuel sensor" : "Distance"));
        }
        return ok(arr(rows));
    }

    private JsonObject fuelDetail(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("objectId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("objectId"));
        List<JsonObject> rows = new ArrayList<>();
        for (long[] day : TrackingData.days(from(p, "fromDate"), Math.min(to(p, "toDate"), data.now))) {
            List<Point> pts = data.range(v, day[0], day[1]);
            if (pts.isEmpty()) continue;
            double[] f = fuelUse(v, day[0], day[1]);
            Point first = pts.get(0), last = pts.get(pts.size() - 1);
            rows.add(obj("DATE", TrackingData.date(day[0]), "STARTTIME", TrackingData.clock(data.time(first)), "STARTLOCATION", data.place(first),
                    "ENDTIME", TrackingData.clock(data.time(last)), "ENDLOCATION", data.place(last),
                    "DISTANCE", Math.round(f[0] * 100) / 100.0, "WORKINGDURATION", TrackingData.dur((long) f[2]), "FUELCONSUMPTION", f[1]));
        }
        return ok(arr(rows));
    }

    /** A geofence trip: from leaving one of the company's geofences to entering another (or the same) one. */
    private JsonObject geofenceTrips(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<Integer> only = ids(p.s("vehicleIds"));
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            if (!only.isEmpty() && !only.contains(v.id)) continue;
            Geofence inFence = null, startFence = null;
            Point start = null;
            for (Point q : data.range(v, from, to)) {
                Geofence here = null;
                for (Geofence g : data.geofences) if (g.companyId == v.companyId && data.inside(g, q.lat, q.lon)) here = g;
                if (inFence != null && here == null) { startFence = inFence; start = q; }
                if (here != null && inFence == null && start != null) {
                    TrackingData.Summary s = data.summary(v, data.time(start), data.time(q));
                    Driver d = data.driver(v.driverId);
                    rows.add(obj("COMPANY", company(v), "BRANCH", data.nameOf(data.branches, v.branchId), "VEHICLE", v.number,
                            "VEHICLEID", String.valueOf(v.id), "DRIVER", d == null ? "--" : d.name,
                            "STARTFENCE", startFence.name, "STARTLOCATION", data.place(start), "STARTTIME", TrackingData.dateTime(data.time(start)),
                            "ENDFENCE", here.name, "ENDLOCATION", data.place(q), "ENDTIME", TrackingData.dateTime(data.time(q)),
                            "DISTANCE", Math.round(s.distanceKm * 100) / 100.0, "RUNNING", TrackingData.dur(s.running),
                            "IDLE", TrackingData.dur(s.idle), "STOP", TrackingData.dur(s.stop), "VEHICLETYPE", v.type,
                            "SPEEDUNIT", data.speedUnit, "STARTMILLIS", String.valueOf(data.time(start)), "ENDMILLIS", String.valueOf(data.time(q))));
                    start = null;
                }
                inFence = here;
            }
        }
        return ok(arr(rows));
    }

    /**
     * Patrol rounds: per vehicle with points in the range, its figures there and the POIs its path
     * passed within their radius; speed (top speed above), trips and kms (at least) narrow the rows.
     */
    private JsonObject patrolManReport(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : filtered(a, p.s("companyIds"), p.s("branchIds"), null)) {
            List<Point> pts = data.range(v, from, to);
            if (pts.isEmpty()) continue;
            TrackingData.Summary s = data.summary(v, from, to);
            int trips = data.trips(v, from, to).size();
            if ((p.d("speed") > 0 && s.maxSpeed <= p.d("speed")) || trips < p.i("trips") || s.distanceKm < p.d("kms")) continue;
            int covered = 0;
            for (Poi poi : data.pois)
                for (Point q : pts)
                    if (TrackingData.haversineKm(q.lat, q.lon, poi.lat, poi.lon) * 1000 <= poi.radius) { covered++; break; }
            Point first = pts.get(0), last = pts.get(pts.size() - 1);
            rows.add(obj("PATROLMAN", v.number, "COMPANY", company(v), "BRANCH", data.nameOf(data.branches, v.branchId),
                    "DATE", TrackingData.date(data.time(first)), "STARTTIME", TrackingData.clock(data.time(first)), "STARTLOCATION", data.place(first),
                    "ENDTIME", TrackingData.clock(data.time(last)), "ENDLOCATION", data.place(last),
                    "DISTANCE", Math.round(s.distanceKm * 100) / 100.0, "TRIPS", trips, "MAXSPEED", Math.round(s.maxSpeed),
                    "AVGSPEED", Math.round(s.avgSpeed() * 10) / 10.0, "RUNNING", TrackingData.dur(s.running), "IDLE", TrackingData.dur(s.idle),
                    "STOP", TrackingData.dur(s.stop), "POICOVERED", covered, "POIMISSED", data.pois.size() - covered,
                    "VEHICLE_ID", v.id, "VEHICLE_NUMBER", v.number, "VEHICLE_TYPE", v.type, "SPEEDUNIT", data.speedUnit,
                    "STARTTIMEMILLIS", data.time(first), "ENDTIMEMILLIS", data.time(last)));
        }
        return ok(arr(rows));
    }

    /** Digital ports (AC, Door): open = 1; counts of openings/closings and open/closed time in the range. */
    private List<long[]> portEvents(Vehicle v, String port, long from, long to, List<Point[]> ends) {
        List<long[]> events = new ArrayList<>();
        List<Point> pts = data.range(v, from, to);
        Point startP = null;
        for (int i = 0; i < pts.size(); i++) {
            Point q = pts.get(i);
            Integer x = port.equals("AC") ? q.ac : q.door;
            boolean open = x != null && x == 1;
            if (open && startP == null) startP = q;
            if ((!open || i == pts.size() - 1) && startP != null) {
                events.add(new long[]{data.time(startP), data.time(q)});
                ends.add(new Point[]{startP, q});
                startP = null;
            }
        }
        return events;
    }

    private JsonObject portSummary(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = Math.min(to(p, "toDate"), data.now);
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            JsonArray ports = new JsonArray();
            for (PortSpec s : v.device == null ? new ArrayList<PortSpec>() : v.device.ports) {
                if (!s.name.equals("AC") && !s.name.equals("Door")) continue;
                List<long[]> ev = portEvents(v, s.name, from, to, new ArrayList<>());
                long open = ev.stream().mapToLong(e -> e[1] - e[0]).sum();
                List<Point> pts = data.range(v, from, to);
                long covered = pts.size() < 2 ? 0 : data.time(pts.get(pts.size() - 1)) - data.time(pts.get(0));
                ports.add(obj("PORT", s.name, "PORTNO", s.name.toLowerCase(Locale.ROOT), "NOOFOPEN", String.valueOf(ev.size()),
                        "NOOFCLOSE", String.valueOf(ev.size()), "OPENDURATION", TrackingData.dur(open),
                        "CLOSEDURATION", TrackingData.dur(Math.max(0, covered - open)), "EVENTS", String.valueOf(ev.size())));
            }
            if (ports.size() > 0) rows.add(obj("VEHICLEID", String.valueOf(v.id), "VEHICLENO", v.number, "PORTS", ports));
        }
        return ok(arr(rows));
    }

    private JsonObject portDetail(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        Vehicle v = vehicleFor(a, p.s("vehicleId"));
        if (v == null) return fail("Unknown vehicle: " + p.s("vehicleId"));
        String port = p.s("portNo", "ac").equalsIgnoreCase("door") ? "Door" : "AC";
        List<JsonObject> rows = new ArrayList<>();
        for (long[] day : TrackingData.days(from(p, "fromDate"), Math.min(to(p, "toDate"), data.now))) {
            List<Point[]> ends = new ArrayList<>();
            List<long[]> ev = portEvents(v, port, day[0], day[1], ends);
            if (ev.isEmpty()) continue;
            JsonArray events = new JsonArray();
            for (int i = 0; i < ev.size(); i++)
                events.add(obj("duration", TrackingData.dur(ev.get(i)[1] - ev.get(i)[0]), "start_time", TrackingData.dateTime(ev.get(i)[0]),
                        "end_time", TrackingData.dateTime(ev.get(i)[1]), "start_location", data.place(ends.get(i)[0]),
                        "end_location", data.place(ends.get(i)[1]), "is_open", true));
            rows.add(obj("DATE", TrackingData.date(day[0]), "events", events));
        }
        return ok(arr(rows));
    }

    /** Machine report: the ignition-on sessions of the account's vehicles (vehicleId narrows them when it names one). */
    private JsonObject machineReport(P p) {
        Account a = user(p);
        if (a == null) return needUser(p);
        long from = from(p, "fromDate"), to = to(p, "toDate");
        Vehicle only = vehicleFor(a, p.s("vehicleId"));
        List<JsonObject> rows = new ArrayList<>();
        for (Vehicle v : data.vehiclesOf(a)) {
            if (only != null && only != v) continue;
            List<Point> pts = data.range(v, from, to);
            Point on = null;
            for (int i = 0; i < pts.size(); i++) {
                Point q = pts.get(i);
                boolean gap = i > 0 && q.m - pts.get(i - 1).m > data.inactiveAfterMinutes;
                if (on != null && (q.ign == 0 || gap || i == pts.size() - 1)) {
                    Point end = q.ign == 0 || i == pts.size() - 1 ? q : pts.get(i - 1);
                    rows.add(obj("VEHICLE_NUMBER", v.number, "DATEMILLIES", data.time(on), "STARTTIME", TrackingData.dateTime(data.time(on)),
                            "ENDTIME", TrackingData.dateTime(data.time(end)), "DURATION", TrackingData.dur(data.time(end) - data.time(on)),
                            "LOCATION", data.place(on)));
                    on = null;
                }
                if (on == null && q.ign == 1 && i < pts.size() - 1) on = q;
            }
        }
        rows.sort((x, y) -> Long.compare(y.get("DATEMILLIES").getAsLong(), x.get("DATEMILLIES").getAsLong()));
        return ok(arr(rows));
    }
}

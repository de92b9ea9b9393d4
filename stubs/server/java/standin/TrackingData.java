// Stand-in for the app's tracking server: its data (loaded from /standin/data.json) and the
// computations every reply is built from (vehicle status, distance, durations, stops).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's data. Times of points, alerts, RFID reads, commands and trips are stored as
 * minutes relative to "now" (field {@code m}; negative is the past), so live data stays fresh;
 * {@link #now} is taken once per request from the clock, or from {@link #fixedNow} when a test
 * freezes it. Change the data only while holding the lock of this object (the mutators below do).
 *
 * <p>Status rules (vehicle's latest point, at now): no point at all: NODATA; latest point older
 * than {@code inactiveAfterMinutes}: INACTIVE; ignition on and speed above 0: RUNNING; ignition
 * on and speed 0: IDLE; ignition off: STOP.
 *
 * <p>Report rules: the interval between two consecutive points is INACTIVE when longer than
 * {@code inactiveAfterMinutes}, else RUNNING when the position moved more than 50 m, else the
 * earlier point's state; time before a vehicle's first point is INACTIVE. Distance is the
 * haversine sum over consecutive points in the range (not across INACTIVE gaps); average speed is
 * distance over running time; top speed is the highest point speed. A stop is a run of speed-0
 * points lasting at least {@code minStopMinutes}, from its first point (arrival) to its last
 * (departure); its parking time is the ignition-off part. Places are named after the nearest POI.
 * Dates are read and written in the JVM's default time zone.
 */
public class TrackingData {
    public static class Account {
        public String userName, password, userId, userType, resellerId, startupScreen, portInfo, timeZone,
                timeFormat, dateFormat, privacyPath, expiry, licenceMessage, mobile;
        public int companyId, userGroupId, userLevel;
        public List<String> screens;
        public Support support;
        public JsonArray maps;
        public boolean blocked, showChangePassword, geofence, batteryVoltage, batteryPercentage, smooth, acceptTerms,
                smsConfigured, emailConfigured;
        public List<Integer> vehicles;
        /** Settings the app stores on the server (setMobilesetting, setTooltip, setGeofenceTooltip). */
        public Map<String, String> settings = new LinkedHashMap<>();
        public boolean loggedIn;
        /** Push tokens of the phones signed in to the account, by device id. */
        public Map<String, String> pushTokens = new LinkedHashMap<>();
        public String loginTime;
    }
    public static class Support { public String name, email, mobile; public int logo; public boolean show; }
    public static class Code { public String code, serverName, ipAddress, senderId; }
    public static class Named { public int id, companyId, resellerId; public String name; }
    public static class Project { public String id, name; }
    public static class TimeZoneRow { public int value; public String name, id; }
    public static class Vehicle {
        public int id, companyId, branchId, groupId, vehicleModelId, speedLimit, driverId, battery;
        public String number, name, type;
        public double kmpl, odometer, tankLitres;
        public boolean immobilize, security, parkable;
        public Service service;
        public Device device;
    }
    public static class Service { public String tax, insurance, cf; }
    public static class Device {
        public int id, modelId;
        public String name, imei, sim, created, activated, expires, timeZone, status;
        public List<PortSpec> ports = new ArrayList<>();
    }
    public static class PortSpec { public int specId; public String name, allocation; }
    public static class DeviceModel { public int id; public String name; public List<ModelPort> ports; }
    public static class ModelPort { public int id; public String name, category; public List<Named> allocations; }
    /** A timed position: m minutes from now, speed in km/h, ignition 1/0, optional port and sensor readings. */
    public static class Point {
        public double m, lat, lon, spd;
        public int ign, ang;
        public Integer ac, door;
        public Double fuel, temp;
        public Point() { }
        public Point(double m, double lat, double lon, double spd, boolean ignition) {
            this.m = m; this.lat = lat; this.lon = lon; this.spd = spd; this.ign = ignition ? 1 : 0;
        }
    }
    public static class Alert { public int vehicleId; public double m; public String alert, category, entity; }
    public static class LatLon { public double lat, lon; }
    public static class Geofence {
        public int id, companyId, type;
        public double radius;
        public String name, fillColor, strokeColor;
        public List<LatLon> points;
    }
    public static class Poi { public int id, category; public String name; public double lat, lon, radius; }
    public static class Driver { public int id, companyId, imageId; public String name, mobile, mobile2, licence; }
    public static class Rfid { public int vehicleId; public double m; public String rfid, type; }
    public static class Command { public int vehicleId; public double m; public String type, command, status, remark, userName; }
    public static class Trip { public int vehicleId; public double m; public String information; }

    public String minAppVersion, speedUnit, language;
    public int inactiveAfterMinutes, minStopMinutes;
    public List<Code> activationCodes;
    public List<Named> resellers, companies, branches, groups, themes, vehicleModels;
    public List<Project> projects;
    public List<TimeZoneRow> timeZones;
    public List<DeviceModel> deviceModels;
    public List<Account> accounts;
    public List<Driver> drivers;
    public List<Vehicle> vehicles;
    public List<Poi> pois;
    public List<Geofence> geofences;
    public List<Alert> alerts;
    public List<Rfid> rfid;
    public List<Command> commands;
    public List<Trip> trips;
    /** Points per vehicle id (as a string key). */
    public Map<String, List<Point>> points;
    /** Raw lines received on the command endpoint, oldest first. */
    public transient List<String> receivedCommands = new ArrayList<>();

    /** When set, the clock every request reads; otherwise System.currentTimeMillis(). */
    public transient volatile Long fixedNow;
    /** The request's "now", in epoch milliseconds. */
    public transient long now = System.currentTimeMillis();

    public static TrackingData load() {
        try (Reader r = new InputStreamReader(TrackingData.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
            TrackingData d = new Gson().fromJson(r, TrackingData.class);
            d.points.values().forEach(l -> l.sort(Comparator.comparingDouble(p -> p.m)));
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("standin: cannot load /standin/data.json", e);
        }
    }

    void tick() { now = fixedNow != null ? fixedNow : System.currentTimeMillis(); }

    // ---- access and changes (for the server and for tests) ----

    public synchronized Account account(String userNameOrId) {
        for (Account a : accounts)
            if (a.userName.equalsIgnoreCase(String.valueOf(userNameOrId)) || a.userId.equals(userNameOrId)) return a;
        return null;
    }

    public synchronized Vehicle vehicle(int id) {
        for (Vehicle v : vehicles) if (v.id == id) return v;
        return null;
    }

    /** By id, number or IMEI. */
    public synchronized Vehicle vehicle(String key) {
        if (key == null) return null;
        for (Vehicle v : vehicles)
            if (String.valueOf(v.id).equals(key.trim()) || v.number.equalsIgnoreCase(key.trim())
                    || (v.device != null && key.trim().equals(v.device.imei))) return v;
        return null;
    }

    public synchronized List<Point> points(int vehicleId) {
        return points.computeIfAbsent(String.valueOf(vehicleId), k -> new ArrayList<>());
    }

    /** Adds a point minutesFromNow (e.g. -5) and keeps the list in time order. */
    public synchronized Point addPoint(int vehicleId, double minutesFromNow, double lat, double lon, double speed, boolean ignition) {
        Point p = new Point(minutesFromNow, lat, lon, speed, ignition);
        List<Point> l = points(vehicleId);
        l.add(p);
        l.sort(Comparator.comparingDouble(x -> x.m));
        return p;
    }

    /** Adds a point at an absolute time (epoch milliseconds), stored relative to the clock's now. */
    public synchronized Point addPointAt(int vehicleId, long epochMillis, double lat, double lon, double speed, boolean ignition) {
        tick();
        return addPoint(vehicleId, minutesOf(epochMillis), lat, lon, speed, ignition);
    }

    /** The vehicle's status now (see the rules above). */
    public synchronized String status(int vehicleId) {
        tick();
        return status(vehicle(vehicleId));
    }

    /** Moves the vehicle now: adds a point at the current time. */
    public synchronized Point setPosition(int vehicleId, double lat, double lon, double speed, boolean ignition) {
        return addPoint(vehicleId, 0, lat, lon, speed, ignition);
    }

    public synchronized List<String> receivedCommands() { return new ArrayList<>(receivedCommands); }

    // ---- time ----

    public long time(double m) { return now + Math.round(m * 60000); }
    public long time(Point p) { return time(p.m); }
    double minutesOf(long millis) { return (millis - now) / 60000.0; }

    static String fmt(String pattern, long millis) { return new SimpleDateFormat(pattern, Locale.US).format(millis); }
    static String dateTime(long millis) { return fmt("dd-MM-yyyy HH:mm:ss", millis); }
    static String date(long millis) { return fmt("dd-MM-yyyy", millis); }
    static String clock(long millis) { return fmt("HH:mm:ss", millis); }

    /** "HH:mm" (hours may pass 24). */
    static String dur(long ms) {
        long min = Math.max(0, ms) / 60000;
        return String.format(Locale.US, "%02d:%02d", min / 60, min % 60);
    }

    static String km(double km) { return String.format(Locale.US, "%.2f", km); }
    static String one(double x) { return String.format(Locale.US, "%.1f", x); }

    /** Epoch millis, or dd-MM-yyyy[ HH:mm[:ss]], or yyyy-MM-dd[ HH:mm:ss]; a date alone is its start (or end when endOfDay). */
    static Long parseTime(String s, boolean endOfDay) {
        if (s == null || s.trim().isEmpty() || s.equals("null")) return null;
        s = s.trim();
        if (s.matches("\\d{10,}")) return Long.parseLong(s);
        String[] patterns = {"dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MM-yyyy", "yyyy-MM-dd", "dd/MM/yyyy"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                long t = f.parse(s).getTime();
                return (endOfDay && !p.contains("HH")) ? t + 86399999L : t;
            } catch (ParseException ignored) { }
        }
        return null;
    }

    // ---- places ----

    static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    static double distanceKm(Point a, Point b) { return haversineKm(a.lat, a.lon, b.lat, b.lon); }

    /** The nearest POI's name ("Near X, 0.8 km" up to 3 km), else the coordinates. */
    public String place(double lat, double lon) {
        Poi best = null;
        double bestKm = Double.MAX_VALUE;
        for (Poi p : pois) {
            double d = haversineKm(lat, lon, p.lat, p.lon);
            if (d < bestKm) { bestKm = d; best = p; }
        }
        if (best != null && bestKm * 1000 <= Math.max(best.radius, 50)) return best.name;
        if (best != null && bestKm <= 3) return "Near " + best.name + ", " + one(bestKm) + " km";
        return String.format(Locale.US, "%.5f, %.5f", lat, lon);
    }

    String place(Point p) { return p == null ? "No data" : place(p.lat, p.lon); }

    boolean inside(Geofence g, double lat, double lon) {
        if (g.type == 1) return haversineKm(lat, lon, g.points.get(0).lat, g.points.get(0).lon) * 1000 <= g.radius;
        boolean in = false;
        for (int i = 0, j = g.points.size() - 1; i < g.points.size(); j = i++) {
            LatLon a = g.points.get(i), b = g.points.get(j);
            if ((a.lat > lat) != (b.lat > lat) && lon < (b.lon - a.lon) * (lat - a.lat) / (b.lat - a.lat) + a.lon) in = !in;
        }
        return in;
    }

    // ---- accounts' view of the data ----

    List<Integer> companyIds(Account a) {
        List<Integer> ids = new ArrayList<>();
        if ("reseller".equalsIgnoreCase(a.userType)) {
            for (Named c : companies) if (String.valueOf(c.resellerId).equals(a.resellerId)) ids.add(c.id);
        } else ids.add(a.companyId);
        return ids;
    }

    List<Vehicle> vehiclesOf(Account a) {
        List<Vehicle> out = new ArrayList<>();
        if (a == null) return out;
        List<Integer> companyIds = companyIds(a);
        for (Vehicle v : vehicles)
            if (a.vehicles != null ? a.vehicles.contains(v.id) : companyIds.contains(v.companyId)) out.add(v);
        return out;
    }

    Named named(List<Named> list, int id) {
        for (Named n : list) if (n.id == id) return n;
        return null;
    }

    String nameOf(List<Named> list, int id) {
        Named n = named(list, id);
        return n == null ? "" : n.name;
    }

    Driver driver(int id) {
        for (Driver d : drivers) if (d.id == id) return d;
        return null;
    }

    DeviceModel deviceModel(int id) {
        for (DeviceModel m : deviceModels) if (m.id == id) return m;
        return null;
    }

    boolean hasPort(Vehicle v, String name) {
        if (v.device != null) for (PortSpec p : v.device.ports) if (p.name.equalsIgnoreCase(name)) return true;
        return false;
    }

    // ---- status ----

    public Point latest(Vehicle v) {
        List<Point> l = points(v.id);
        Point last = null;
        for (Point p : l) if (p.m <= 0.001) last = p;
        return last;
    }

    static String state(Point p) { return p.ign == 1 ? (p.spd > 0 ? "RUNNING" : "IDLE") : "STOP"; }

    public String status(Vehicle v) {
        Point p = latest(v);
        if (p == null) return "NODATA";
        if (-p.m > inactiveAfterMinutes) return "INACTIVE";
        return state(p);
    }

    /** How long the vehicle has been in its current status (since the first point of the current run). */
    long statusSince(Vehicle v) {
        Point last = latest(v);
        if (last == null) return now;
        String st = status(v);
        if (st.equals("INACTIVE")) return time(last);
        List<Point> l = points(v.id);
        long since = time(last);
        for (int i = l.indexOf(last); i >= 0; i--) {
            Point p = l.get(i);
            if (!state(p).equals(st)) break;
            if (i < l.indexOf(last) && l.get(i + 1).m - p.m > inactiveAfterMinutes) break;
            since = time(p);
        }
        return since;
    }

    // ---- reports ----

    /** Points of the vehicle inside [from, to] (and not in the future). */
    List<Point> range(Vehicle v, long from, long to) {
        List<Point> out = new ArrayList<>();
        for (Point p : points(v.id)) {
            long t = time(p);
            if (t >= from && t <= to && t <= now) out.add(p);
        }
        return out;
    }

    /** Travel figures of one vehicle over [from, min(to, now)]. */
    public class Summary {
        public double distanceKm, maxSpeed;
        public long running, idle, stop, inactive;
        public int stops, alerts;
        public List<Point> points;
        public double avgSpeed() { return running == 0 ? 0 : distanceKm / (running / 3600000.0); }
    }

    public Summary summary(Vehicle v, long from, long to) {
        Summary s = new Summary();
        long end = Math.min(to, now);
        s.points = range(v, from, end);
        List<Point> all = points(v.id);
        long cursor = from;
        for (int i = 0; i < all.size() && cursor < end; i++) {
            Point p = all.get(i);
            long t0 = time(p), t1 = i + 1 < all.size() ? time(all.get(i + 1)) : now;
            if (t0 > now) break;
            if (t1 > now) t1 = now;
            if (t1 <= from) continue;
            if (t0 > cursor) { s.inactive += Math.min(t0, end) - cursor; cursor = Math.min(t0, end); }
            long a = Math.max(t0, from), b = Math.min(t1, end);
            if (b <= a) continue;
            boolean moved = i + 1 < all.size() && t1 == time(all.get(i + 1)) && distanceKm(p, all.get(i + 1)) > 0.05;
            String st = (t1 - t0) > inactiveAfterMinutes * 60000L ? "INACTIVE" : moved ? "RUNNING" : state(p);
            switch (st) {
                case "RUNNING": s.running += b - a; break;
                case "IDLE": s.idle += b - a; break;
                case "STOP": s.stop += b - a; break;
                default: s.inactive += b - a;
            }
            cursor = b;
        }
        if (cursor < end) s.inactive += end - cursor;
        for (int i = 1; i < s.points.size(); i++)
            if (s.points.get(i).m - s.points.get(i - 1).m <= inactiveAfterMinutes) s.distanceKm += distanceKm(s.points.get(i - 1), s.points.get(i));
        for (Point p : s.points) s.maxSpeed = Math.max(s.maxSpeed, p.spd);
        s.stops = stops(v, from, to).size();
        s.alerts = alerts(v, from, to).size();
        return s;
    }

    /** A stop: a run of speed-0 points, from arrival to the next moving point (or to the range end). */
    public class Stop {
        public Point at;
        public long arrival, departure, parking; // parking: ignition-off time within the stop
        public boolean open;                     // still stopped at the range end
        public double distanceBefore;            // km from the previous stop (or the range start)
        public int alerts;
        public long duration() { return departure - arrival; }
    }

    public List<Stop> stops(Vehicle v, long from, long to) {
        List<Stop> out = new ArrayList<>();
        List<Point> l = range(v, from, to);
        long end = Math.min(to, now);
        double km = 0;
        Stop cur = null;
        for (int i = 0; i < l.size(); i++) {
            Point p = l.get(i);
            if (i > 0) km += distanceKm(l.get(i - 1), p);
            if (p.spd <= 0) {
                if (cur == null) { cur = new Stop(); cur.at = p; cur.arrival = time(p); cur.distanceBefore = km; km = 0; }
                long next = i + 1 < l.size() ? time(l.get(i + 1)) : end;
                if (p.ign == 0) cur.parking += next - time(p);
            } else if (cur != null) {
                cur.departure = time(l.get(i - 1));
                add(out, cur, v);
                cur = null;
            }
        }
        if (cur != null) { cur.departure = end; cur.open = true; add(out, cur, v); }
        return out;
    }

    private void add(List<Stop> out, Stop s, Vehicle v) {
        if (s.duration() < minStopMinutes * 60000L) return;
        s.alerts = alerts(v, s.arrival, s.departure).size();
        out.add(s);
    }

    List<Alert> alerts(Vehicle v, long from, long to) {
        List<Alert> out = new ArrayList<>();
        for (Alert a : alerts) {
            long t = time(a.m);
            if ((v == null || a.vehicleId == v.id) && t >= from && t <= to && t <= now) out.add(a);
        }
        return out;
    }

    /** The vehicle's point nearest in time to t (for placing alerts and reads). */
    Point at(Vehicle v, long t) {
        Point best = null;
        for (Point p : points(v.id)) if (best == null || Math.abs(time(p) - t) < Math.abs(time(best) - t)) best = p;
        return best;
    }

    static long dayStart(long t) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0); c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0); c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** [start, end] of each local day from the one holding from to the one holding to, clipped to [from, to]. */
    static List<long[]> days(long from, long to) {
        List<long[]> out = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(dayStart(from));
        while (c.getTimeInMillis() <= to) {
            long a = c.getTimeInMillis();
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            out.add(new long[]{Math.max(a, from), Math.min(c.getTimeInMillis() - 1, to)});
        }
        return out;
    }

    /** A trip: from the first point (or a stop's departure) to the next stop's arrival (or the last point). */
    public class Trip2 { public long start, end; public double km; }

    List<Trip2> trips(Vehicle v, long from, long to) {
        List<Trip2> out = new ArrayList<>();
        List<Point> l = range(v, from, to);
        if (l.isEmpty()) return out;
        long start = time(l.get(0));
        for (Stop s : stops(v, from, to)) {
            addTrip(out, v, start, s.arrival);
            start = s.departure;
        }
        addTrip(out, v, start, time(l.get(l.size() - 1)));
        return out;
    }

    private void addTrip(List<Trip2> out, Vehicle v, long start, long end) {
        if (end <= start) return;
        Trip2 t = new Trip2();
        t.start = start; t.end = end; t.km = summary(v, start, end).distanceKm;
        if (t.km > 0.05) out.add(t);
    }
}

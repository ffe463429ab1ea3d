// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The start: sign-in, device check and OTP, device re-registration, states and districts, join requests. */
public final class StartRoutes {

    /** State code to name, and state code to its districts (code to name). */
    public static final Map<String, String> STATES = new LinkedHashMap<>();
    public static final Map<String, Map<String, String>> DISTRICTS = new HashMap<>();

    static {
        state("7", "Delhi", "701", "New Delhi", "702", "North Delhi", "703", "South Delhi");
        state("27", "Maharashtra", "2701", "Mumbai", "2702", "Pune", "2703", "Nagpur");
        state("9", "Uttar Pradesh", "901", "Lucknow", "902", "Noida", "903", "Varanasi");
    }

    private static void state(String code, String name, String... districts) {
        STATES.put(code, name);
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < districts.length; i += 2) {
            map.put(districts[i], districts[i + 1]);
        }
        DISTRICTS.put(code, map);
    }

    /** This area's state: the session of each signed-in user, the OTPs sent, the device tokens, the join requests. */
    public static final class Start {
        public final Map<String, String[]> sessions = new HashMap<>();
        public final Map<String, String> otps = new HashMap<>();
        public final Map<String, String> deviceTokens = new HashMap<>();
        public final List<Map<String, String>> joinRequests = new ArrayList<>();
    }

    private static final Random RANDOM = new Random();

    private StartRoutes() {
    }

    /** The sign-in reply: an array of one object. */
    private static String one(Object... pairs) {
        return Json.arr(Collections.singletonList(Json.raw(Json.obj(pairs))));
    }

    static void register(StubServer server) {
        // Sign-in: the password and the device; the first sign-in registers the device.
        server.route("api/data/login?", r -> {
            Start s = r.data.area("start", Start::new);
            Data.User u = r.data.users.get(r.get("username"));
            if (u == null || !u.password.equals(r.get("password"))) {
                return one("status", "Invalid");
            }
            if (!u.imei.isEmpty() && !u.imei.equals(r.get("imeiNumber"))) {
                return one("status", "NotExits");
            }
            u.imei = r.get("imeiNumber");
            s.deviceTokens.put(u.id, r.get("deviceToken"));
            String[] session = {r.data.nextId("S"), Long.toHexString(RANDOM.nextLong())};
            s.sessions.put(u.id, session);
            return one("status", u.role, "token_type", "Bearer",
                    "access_token", r.data.issueToken(u), "ckeck", session[0], "AI", session[1],
                    "type11", "false", "SessionHours", Data.SESSION_HOURS);
        });
        // Device check of a stored session: the same device and session get an OTP.
        server.route("api/data/authenticate?", r -> {
            Data.User u = Data.signedIn(r);
            Start s = r.data.area("start", Start::new);
            String[] session = s.sessions.get(u.id);
            if (!u.id.equals(r.get("UserId")) || !u.imei.equals(r.get("ImeiNo"))
                    || session == null || !session[0].equals(r.get("sn"))) {
                return Json.obj("OTPstatus", "N", "status", "False", "message", "This device is not registered.");
            }
            s.otps.put(u.id, String.format("%06d", RANDOM.nextInt(1000000)));
            return Json.obj("OTPstatus", "Y", "status", "True",
                    "message", "OTP sent to your mobile number ******" + u.mobile.substring(6));
        });
        server.route("api/data/otpVerify?", r -> {
            Data.User u = Data.signedIn(r);
            Start s = r.data.area("start", Start::new);
            String otp = s.otps.get(u.id);
            if (!u.id.equals(r.get("UserId")) || otp == null || !otp.equals(r.get("OTP"))) {
                return Json.obj("Response", "Failed", "Message", "Invalid OTP");
            }
            s.otps.remove(u.id);
            return Json.obj("Response", "Success", "Message", "OTP verified");
        });
        // Re-registration of the device: the password again, then the new device replaces the old.
        server.route("api/data/ChangeIMEI?", r -> {
            Data.User u = r.data.users.get(r.get("ud"));
            if (u == null || !u.password.equals(r.get("pd")) || r.get("nim").isEmpty()) {
                return Json.obj("MSG", "Update Failed");
            }
            u.imei = r.get("nim");
            return Json.obj("MSG", "Update Success");
        });
        server.route("api/data/statelist", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String> e : STATES.entrySet()) {
                rows.add(Json.raw(Json.obj("StateId", e.getKey(), "StateName", e.getValue())));
            }
            return Json.arr(rows);
        });
        server.route("api/data/districtList?", r -> {
            List<Object> rows = new ArrayList<>();
            Map<String, String> districts = DISTRICTS.getOrDefault(r.get("StateId"), Collections.emptyMap());
            for (Map.Entry<String, String> e : districts.entrySet()) {
                rows.add(Json.raw(Json.obj("DistrictId", e.getKey(), "DistrictName", e.getValue())));
            }
            return Json.arr(rows);
        });
        server.route("api/data/JoinUsRequest?", r -> {
            Start s = r.data.area("start", Start::new);
            Map<String, String> request = new LinkedHashMap<>(r.params);
            s.joinRequests.add(request);
            return Json.obj("Message", "Thank you " + r.get("Name") + ", your request to join as "
                    + r.get("Role") + " is received. We will call you on " + r.get("Mobile") + ".");
        });
    }
}

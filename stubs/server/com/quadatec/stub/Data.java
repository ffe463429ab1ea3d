// Part of the server stand-in: the in-memory state, seeded with one user per role (and a second
// retailer for transfers) and the operators. Handlers read and change it under its lock.
package com.quadatec.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Data {

    public static class User {
        public String id, password, role, name, mobile, email, address, firm, pin, state, district;
        public String pan, aadhar, gst, joinDate, imei, parent;
        public String pinCode = "1234";
        public String moneyStsAll = "Y", moneyStsTemp = "Y";
        public double balance;

        User(String id, String password, String role, String name, String mobile, double balance, String parent) {
            this.id = id;
            this.password = password;
            this.role = role;
            this.name = name;
            this.mobile = mobile;
            this.balance = balance;
            this.parent = parent;
            this.email = id.toLowerCase() + "@example.com";
            this.address = "12 Market Road";
            this.firm = name + " Traders";
            this.pin = "110001";
            this.state = "Delhi";
            this.district = "New Delhi";
            this.pan = "ABCDE1234F";
            this.aadhar = "123412341234";
            this.gst = "07ABCDE1234F1Z5";
            this.joinDate = "01/04/2024";
            this.imei = "";
        }
    }

    /** One recharge or bill payment. */
    public static class Recharge {
        public String id, userId, number, operator, amount, status, date, extra;
        public double balanceAfter;
    }

    public static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public static final SimpleDateFormat STAMP = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);

    /** Hours a sign-in stays valid. */
    public static final int SESSION_HOURS = 8;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final List<Recharge> recharges = new ArrayList<>();
    /** Each sign-in: user id, time. */
    public final List<String[]> logins = new ArrayList<>();
    /** Operator code to name, in the order the lists show them. */
    public final Map<String, String> operators = new LinkedHashMap<>();
    /** Each area's own state, made on first use by its Routes class (see area()). */
    private final Map<String, Object> areas = new HashMap<>();
    private int sequence = 1000;

    public Data() {
        add(new User("MD4001", "master@123", "master", "Mohan Das", "9811100004", 50000, ""));
        add(new User("DL2001", "dealer@123", "Dealer", "Deepak Lal", "9811100002", 20000, "MD4001"));
        add(new User("RT1001", "retail@123", "Retailer", "Ravi Tiwari", "9811100001", 5000, "DL2001"));
        add(new User("RT1002", "retail@456", "Retailer", "Rita Thomas", "9811100005", 1000, "DL2001"));
        add(new User("AP3001", "api@123", "API", "Arjun Patel", "9811100003", 10000, "MD4001"));
        String[][] ops = {{"A", "Airtel"}, {"V", "Vodafone"}, {"I", "Idea"}, {"B", "BSNL"}, {"RJ", "Jio"},
                {"T", "Docomo"}, {"AD", "Airtel DTH"}, {"TS", "Tata Sky"}};
        for (String[] op : ops) {
            operators.put(op[0], op[1]);
        }
    }

    private void add(User user) {
        users.put(user.id, user);
    }

    /** The state of one area, made by the factory on first use; gone with reset(). */
    @SuppressWarnings("unchecked")
    public <T> T area(String name, java.util.function.Supplier<T> factory) {
        return (T) areas.computeIfAbsent(name, k -> factory.get());
    }

    /** The user whose token the Authorization header ("Bearer token") carries, or null. */
    public User userOfToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.substring(authorization.indexOf(' ') + 1).trim();
        String id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Issues a new token for the user. */
    public String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        logins.add(new String[]{user.id, now()});
        return token;
    }

    /** The signed-in user, or a 401 refusal. */
    public static User signedIn(StubServer.Request request) {
        if (request.user == null) {
            throw new StubServer.Refused(401, "Authorization has been denied for this request.");
        }
        return request.user;
    }

    public synchronized String nextId(String prefix) {
        return prefix + (++sequence);
    }

    public static String now() {
        return STAMP.format(new Date());
    }

    /** Whether a "dd/MM/yyyy..." date lies within from..to (either may be ""). */
    public static boolean within(String date, String from, String to) {
        try {
            Date day = DAY.parse(date.substring(0, 10));
            return (from.isEmpty() || !day.before(DAY.parse(from))) && (to.isEmpty() || !day.after(DAY.parse(to)));
        } catch (Exception e) {
            return false;
        }
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}

// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The API user's home: recharge history, stored URL, operator commission, funds received. */
final class ApiRoutes {

    private ApiRoutes() {
    }

    /** A credit to an API user's balance bought for one operator. */
    static final class Receipt {
        String userId, operator, date;
        double value, commission, before;
    }

    /** The area's state: each API user's stored URL, commission rates, funds received. */
    static final class Api {
        final Map<String, String> urls = new HashMap<>();
        final Map<String, Double> rates = new LinkedHashMap<>();
        final List<Receipt> received = new ArrayList<>();

        Api(Data data) {
            double[] percent = {2.5, 2.0, 2.25, 3.0, 1.5, 2.75, 3.5, 3.25};
            int i = 0;
            for (String code : data.operators.keySet()) {
                rates.put(code, percent[i++ % percent.length]);
            }
            // Two funds received by the seed API user, the last of which made its balance.
            Data.User u = data.users.get("AP3001");
            receive(u, "V", 3000, 5, u.balance - 2050 - 3060);
            receive(u, "A", 2000, 0, u.balance - 2050);
        }

        private void receive(Data.User u, String operator, double value, int daysAgo, double before) {
            Receipt rc = new Receipt();
            rc.userId = u.id;
            rc.operator = operator;
            rc.value = value;
            rc.commission = rates.get(operator);
            rc.before = before;
            rc.date = Data.STAMP.format(daysBack(daysAgo));
            received.add(rc);
        }
    }

    static Date daysBack(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /** Whether a date lies within the last "days" days (0 = today); "" means any. */
    static boolean inDays(String date, String days) {
        return days.isEmpty() || Data.within(date, Data.DAY.format(daysBack(Integer.parseInt(days))), "");
    }

    /** Whether a code filter ("All", "ALL" or "" for every one) lets the value through. */
    static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase(value);
    }

    static Api api(StubServer.Request r) {
        return r.data.area("api", () -> new Api(r.data));
    }

    /** The API user an unauthenticated request names by "apiid". */
    static Data.User apiUser(StubServer.Request r) {
        Data.User u = r.data.users.get(r.get("apiid"));
        if (u == null || !u.role.equalsIgnoreCase("API")) {
            throw new StubServer.Refused(404, "Unknown API user");
        }
        return u;
    }

    static void register(StubServer server) {
        server.route("rem_rch_report.asmx/rechargereports?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (int i = r.data.recharges.size() - 1; i >= 0; i--) {
                Data.Recharge rc = r.data.recharges.get(i);
                if (rc.userId.equals(u.id) && matches(r.get("status"), rc.status)
                        && matches(r.get("opcode"), rc.operator) && inDays(rc.date, r.get("days"))) {
                    rows.add(Json.raw(Json.obj("RechargeId", rc.id, "MobileNo", rc.number,
                            "Operator", r.data.operators.getOrDefault(rc.operator, rc.operator), "Amount", rc.amount,
                            "Status", rc.status, "Balance", Data.money(rc.balanceAfter), "Date", rc.date)));
                }
            }
            return Json.arr(rows);
        });
        server.route("ShowUrl.asmx/showurl_?", r -> {
            Data.User u = apiUser(r);
            return Json.arr(Collections.singletonList(Json.raw(Json.obj("UpdateUrl", api(r).urls.getOrDefault(u.id, "")))));
        });
        server.route("ResponseUrl.asmx/responseuel?", r -> {
            Data.User u = apiUser(r);
            String url = r.get("apiurl");
            String status = "Invalid Url";
            if (url.startsWith("http://") || url.startsWith("https://")) {
                api(r).urls.put(u.id, url);
                status = "Url Updated Successfully";
            }
            return Json.arr(Collections.singletonList(Json.raw(Json.obj("Status", status))));
        });
        server.route("api_operator_comm.asmx/GetList?", r -> {
            Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, Double> e : api(r).rates.entrySet()) {
                rows.add(Json.raw(Json.obj("Operator_name", r.data.operators.get(e.getKey()),
                        "Operator_code", e.getKey(), "Commission", Data.money(e.getValue()))));
            }
            return Json.arr(rows);
        });
        server.route("api/data/Api_balance_receive?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Receipt rc : api(r).received) {
                if (rc.userId.equals(u.id) && matches(r.get("optname"), rc.operator) && inDays(rc.date, r.get("show"))) {
                    double after = rc.value * (1 + rc.commission / 100);
                    rows.add(Json.raw(Json.obj("Reamin_Pre", Data.money(rc.before), "Reamin_Post", Data.money(rc.before + after),
                            "Commission", Data.money(rc.commission), "Value", Data.money(rc.value),
                            "After_Commission", Data.money(after), "Operator", r.data.operators.get(rc.operator),
                            "date", rc.date)));
                }
            }
            if (rows.isEmpty()) {
                // The app reads an empty Reamin_Pre as "no more rows" and then shows its error view.
                rows.add(Json.raw(Json.obj("Reamin_Pre", "")));
            }
            return Json.arr(rows);
        });
    }
}

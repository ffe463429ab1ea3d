// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Retailer home: balance and profile of every role, news, recharge search and history, recharges
 * and bill payments, bills, Jio plans and the prepaid operator list.
 */
final class RetailerRoutes {

    private RetailerRoutes() {
    }

    /** This area's state: the news line, bills fetched and not yet paid, bills paid, the Jio plans. */
    static final class Mine {
        String news = "Recharges, bill payments and money transfer are open round the clock.";
        final Map<String, String> dueBills = new HashMap<>();
        final Set<String> paidBills = new HashSet<>();
        final String[][] jioPlans = {
                {"Jio 149", "149", "1 GB/day, unlimited calls, 24 days", "JP149"},
                {"Jio 399", "399", "1.5 GB/day, unlimited calls, 56 days", "JP399"},
                {"Jio 555", "555", "1.5 GB/day, unlimited calls, 84 days", "JP555"}};
    }

    /** DTH operators of the seed list, left out of the prepaid operator list. */
    private static final Set<String> DTH = new HashSet<>(java.util.Arrays.asList("AD", "TS"));

    static void register(StubServer server) {
        // BalanceTask: one path per role, each answering the signed-in user's balance
        for (String path : new String[]{"api/data/remaindealer?", "api/data/Retailer_remain?",
                "Api_remain_list.asmx/Api_Remain_balance?", "api/master/RemainAmount?"}) {
            server.route(path, r -> Json.obj("RemainBal", Data.money(Data.signedIn(r).balance)));
        }
        // ProfileTask, UserNameTask and ProfileStatusTask: one path per role
        for (String path : new String[]{"api/data/dealer_profile?", "api/data/Rem_profile?",
                "Api_profile.asmx/APIPROFILE?", "api/master/Profile?"}) {
            server.route(path, r -> {
                Data.User u = Data.signedIn(r);
                return Json.obj("Name", u.name, "Mobile", u.mobile, "Address", u.address, "JoinDate", u.joinDate,
                        "firmName", u.firm, "PIN", u.pin, "Email", u.email, "District", u.district, "State", u.state,
                        "PAN", u.pan, "Aadhar", u.aadhar, "GST", u.gst,
                        "MoneyStsAll", u.moneyStsAll, "MoneyStsTemp", u.moneyStsTemp);
            });
        }
        server.route("api/data/Newsrem", r -> {
            Data.signedIn(r);
            return Json.obj("News", r.data.area("retailer", Mine::new).news);
        });
        // The recharges of one number made by the signed-in user or anyone below them, or only
        // by the picked retailer
        server.route("api/data/MobSearch?", r -> {
            Data.User u = Data.signedIn(r);
            String retailer = r.get("RetailerId");
            List<Object> rows = new ArrayList<>();
            for (Data.Recharge rc : r.data.recharges) {
                boolean mine = below(r.data, rc.userId, u.id) && (retailer.isEmpty() || rc.userId.equals(retailer));
                if (mine && rc.number.equals(r.get("mobileno"))) {
                    rows.add(0, row(r.data, rc));
                }
            }
            return Json.obj("Report", rows);
        });
        server.route("api/data/rem_rch_report?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Data.Recharge rc : r.data.recharges) {
                if (rc.userId.equals(u.id)) {
                    rows.add(0, row(r.data, rc));
                }
            }
            return Json.obj("Report", rows);
        });
        server.route("api/data/recharge?", r -> {
            Data.User u = Data.signedIn(r);
            Mine mine = r.data.area("retailer", Mine::new);
            double amount;
            try {
                amount = Double.parseDouble(r.get("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (r.get("mobile").isEmpty() || r.get("operator").isEmpty() || amount <= 0) {
                return Json.obj("Status", "Failed", "Message", "Invalid recharge request");
            }
            if (amount > u.balance) {
                return Json.obj("Status", "Failed", "Message", "Insufficient balance");
            }
            u.balance -= amount;
            Data.Recharge rc = new Data.Recharge();
            rc.id = r.data.nextId("RC");
            rc.userId = u.id;
            rc.number = r.get("mobile");
            rc.operator = r.get("operator");
            rc.amount = Data.money(amount);
            rc.status = "Success";
            rc.date = Data.now();
            rc.extra = r.get("extra").isEmpty() ? r.get("billunit") : r.get("extra");
            rc.balanceAfter = u.balance;
            r.data.recharges.add(rc);
            String bill = rc.operator + ":" + rc.number;
            if (mine.dueBills.remove(bill) != null) {
                mine.paidBills.add(bill);
            }
            return Json.obj("Status", "Success", "Message", "Recharge of Rs " + rc.amount + " to " + rc.number
                    + " successful. Txn ID " + rc.id, "RechargeID", rc.id);
        });
        // The bill due: an amount worked out from the consumer number, until it is paid
        server.route("api/data/viewbill?", r -> {
            Data.signedIn(r);
            Mine mine = r.data.area("retailer", Mine::new);
            String number = r.get("billnumber");
            String bill = r.get("Operator") + ":" + number;
            if (!number.matches("[0-9A-Za-z]+")) {
                return Json.obj("RESULT", "1", "ADDINFO", "Invalid consumer number");
            }
            if (mine.paidBills.contains(bill)) {
                return Json.obj("RESULT", "1", "ADDINFO", "No bill due for this consumer number");
            }
            int sum = 0;
            for (char c : number.toCharArray()) {
                sum += c;
            }
            String amount = (200 + sum % 800) + ".50";
            mine.dueBills.put(bill, amount);
            return Json.obj("RESULT", "0", "ADDINFO", amount);
        });
        server.route("ViewJIoPlan.asmx/jio_plan?", r -> {
            Data.signedIn(r);
            if (!r.get("mobile").matches("[6-9][0-9]{9}")) {
                return Json.obj("Status", "1", "Plans", new ArrayList<>());
            }
            List<Object> plans = new ArrayList<>();
            for (String[] p : r.data.area("retailer", Mine::new).jioPlans) {
                plans.add(Json.raw(Json.obj("PlanName", p[0], "Amount", p[1], "Description", p[2], "PlanId", p[3])));
            }
            return Json.obj("Status", "0", "Plans", plans);
        });
        // LoadOperatorTask sends no Authorization header
        server.route("Opt_list.asmx/Optlistprepaid", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> op : r.data.operators.entrySet()) {
                if (!DTH.contains(op.getKey())) {
                    list.add(Json.raw(Json.obj("OperatorCode", op.getKey(), "OperatorName", op.getValue())));
                }
            }
            return Json.arr(list);
        });
    }

    /** Whether the user is the given one or below it (parent chain). */
    static boolean below(Data data, String userId, String ancestorId) {
        for (Data.User u = data.users.get(userId); u != null; u = data.users.get(u.parent)) {
            if (u.id.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    private static Json.Raw row(Data data, Data.Recharge rc) {
        String operator = data.operators.containsKey(rc.operator) ? data.operators.get(rc.operator) : rc.operator;
        return Json.raw(Json.obj("RechargeID", rc.id, "MobileNo", rc.number, "Operator", operator, "Amount", rc.amount,
                "Status", rc.status, "RechargeDate", rc.date, "Balance", Data.money(rc.balanceAfter)));
    }
}

// Part of the server stand-in: the handlers of one area of the app (the retailer's drawer screens,
// the profile update of every role, change password and PIN).
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DrawerRoutes {

    /** The retailer's commission on a recharge; the GST is charged on it. */
    static final double COMMISSION = 0.025;

    /** This area's state: the admin's profile and accounts, and what the drawer screens add. */
    static final class Mine {
        final Map<String, String> admin = new LinkedHashMap<>();
        final List<Map<String, Object>> accounts = new ArrayList<>();
        final Map<String, String[]> dthPrices = new LinkedHashMap<>();
        final List<Map<String, Object>> complaints = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> transfers = new ArrayList<>();
        final List<Map<String, Object>> disputes = new ArrayList<>();
        final List<Map<String, Object>> bookings = new ArrayList<>();

        Mine() {
            String[] a = {"Mobile", "9811100000", "Address", "1 Parliament Street, New Delhi", "firmName",
                    "Quadatec Admin", "PIN", "110001", "Email", "admin@quadatec.example", "PAN", "AAACQ1234A",
                    "Aadhar", "999988887777", "GST", "07AAACQ1234A1Z1", "State", "Delhi"};
            for (int i = 0; i < a.length; i += 2) {
                admin.put(a[i], a[i + 1]);
            }
            accounts.add(row("AccountName", "Quadatec Admin", "AccountNo", "50100012345678", "BankName",
                    "HDFC Bank", "BranchName", "Connaught Place", "IFSC", "HDFC0000003"));
            accounts.add(row("AccountName", "Quadatec Admin", "AccountNo", "32145678901", "BankName",
                    "State Bank of India", "BranchName", "Parliament Street", "IFSC", "SBIN0000691"));
            disputes.add(row("DisputeId", "D501", "Amount", "199.00", "Status", "Open", "RechargeId", "RC900",
                    "Number", "9811122233", "Reason", "Not credited", "Date", Data.now(), "UserId", "RT1001"));
            // real and discounted price of the SD, HD and HD+ boxes
            dthPrices.put("AD", new String[]{"1500", "1350", "1800", "1600", "2500", "2200"});
            dthPrices.put("DD", new String[]{"1400", "1250", "1700", "1550", "2300", "2100"});
            dthPrices.put("RD", new String[]{"1300", "1200", "1600", "1450", "2200", "2000"});
            dthPrices.put("SD", new String[]{"1350", "1200", "1650", "1500", "2250", "2050"});
            dthPrices.put("TD", new String[]{"1600", "1450", "1900", "1700", "2600", "2300"});
            dthPrices.put("VD", new String[]{"1450", "1300", "1750", "1600", "2400", "2150"});
        }
    }

    private DrawerRoutes() {
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    static Mine mine(StubServer.Request r) {
        return r.data.area("drawer", Mine::new);
    }

    /** A date as the app's pickers write it ("yyyy-MM-d") in the stand-in's "dd/MM/yyyy". */
    static String day(String ymd) {
        String[] p = ymd.split("-");
        return p.length < 3 ? ymd : String.format(Locale.US, "%02d/%02d/%s", Integer.parseInt(p[2]), Integer.parseInt(p[1]), p[0]);
    }

    /** Whether a stamp lies within the request's txt_frm_date..txt_to_date. */
    static boolean dated(StubServer.Request r, Object stamp) {
        return Data.within(String.valueOf(stamp), day(r.get("txt_frm_date")), day(r.get("txt_to_date")));
    }

    static String report(List<Map<String, Object>> rows) {
        return Json.obj("Report", rows);
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long time(Object stamp) {
        try {
            return Data.STAMP.parse(String.valueOf(stamp)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The user's balance changes, oldest first: recharges, transfers and DTH bookings. */
    static List<Map<String, Object>> ledger(StubServer.Request r, Data.User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Recharge c : r.data.recharges) {
            if (c.userId.equals(u.id) && !"Failed".equalsIgnoreCase(c.status)) {
                String op = r.data.operators.getOrDefault(c.operator, c.operator);
                rows.add(row("RequestId", c.id, "Amount", Data.money(amount(c.amount)), "Balance", Data.money(c.balanceAfter),
                        "Particular", "Recharge " + c.number + " (" + op + ")", "Credit", "0.00",
                        "Debit", Data.money(amount(c.amount)), "Date", c.date));
            }
        }
        for (Map<String, Object> t : mine(r).transfers) {
            boolean out = t.get("From").equals(u.id);
            if (out || t.get("To").equals(u.id)) {
                String money = (String) t.get("Amount");
                rows.add(row("RequestId", t.get("TransferId"), "Amount", money, "Balance", t.get(out ? "FromBalance" : "ToBalance"),
                        "Particular", out ? "Fund transfer to " + t.get("To") : "Fund received from " + t.get("From"),
                        "Credit", out ? "0.00" : money, "Debit", out ? money : "0.00", "Date", t.get("Date")));
            }
        }
        for (Map<String, Object> b : mine(r).bookings) {
            if (b.get("UserId").equals(u.id)) {
                rows.add(row("RequestId", b.get("BookingId"), "Amount", b.get("Amount"), "Balance", b.get("Balance"),
                        "Particular", "DTH connection " + b.get("Operator") + " " + b.get("Box"), "Credit", "0.00",
                        "Debit", b.get("Amount"), "Date", b.get("Date")));
            }
        }
        rows.sort((a, b) -> Long.compare(time(a.get("Date")), time(b.get("Date"))));
        return rows;
    }

    static void register(StubServer server) {
        server.route("api/data/Chng_pass?", r -> {
            Data.User u = Data.signedIn(r);
            if (!u.password.equals(r.get("OldPassword"))) {
                return Json.obj("Message", "Old Password does not match");
            }
            u.password = r.get("NewPassword");
            return Json.obj("Message", "Password Changed Successfully");
        });
        server.route("api/data/changepin?", r -> {
            Data.User u = Data.signedIn(r);
            if (!u.pinCode.equals(r.get("OldPIN"))) {
                return Json.obj("Message", "Old PIN does not match");
            }
            u.pinCode = r.get("NewPIN");
            return Json.obj("Message", "PIN Changed Successfully");
        });
        // ProfileFragment: the same form for each role; State and District come as codes
        for (String path : new String[]{"api/data/UpdateRetailerProfile?", "api/data/UpdateDealerProfile?",
                "api/data/UpdateAPIProfile?", "api/data/UpdateMasterProfile?"}) {
            server.route(path, r -> {
                Data.User u = Data.signedIn(r);
                if (r.get("Name").isEmpty()) {
                    return Json.obj("Response", "Failed");
                }
                u.name = r.get("Name");
                u.firm = r.get("firmName");
                u.email = r.get("Email");
                u.address = r.get("Address");
                u.state = StartRoutes.STATES.getOrDefault(r.get("State"), u.state);
                u.district = StartRoutes.DISTRICTS.getOrDefault(r.get("State"), new LinkedHashMap<>())
                        .getOrDefault(r.get("District"), u.district);
                return Json.obj("Response", "Success");
            });
        }
        // AppLoginInfoFragment: each sign-in of the user with the one before it, newest first
        server.route("api/data/LoginDetails?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            String last = "";
            for (String[] login : r.data.logins) {
                if (login[0].equals(u.id)) {
                    if (dated(r, login[1])) {
                        rows.add(0, row("ID", rows.size() + 1, "User", u.id, "IP", "", "LastLogin", last, "Currentlogin", login[1]));
                    }
                    last = login[1];
                }
            }
            int top = (int) amount(r.get("ddltop"));
            return report(top > 0 && top < rows.size() ? rows.subList(0, top) : rows);
        });
        server.route("BankDetails.asmx/GetDetails?", r -> {
            Data.signedIn(r);
            return Json.arr(mine(r).accounts);
        });
        server.route("api/data/admin_profile?", r -> {
            Data.signedIn(r);
            return Json.value(mine(r).admin);
        });
        server.route("api/data/RetailerOptBlockUnblockList?", r -> {
            Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, String> op : r.data.operators.entrySet()) {
                rows.add(row("OperatorName", op.getValue(), "OperatorCode", op.getKey(), "Status", "Activated"));
            }
            return Json.arr(rows);
        });
        server.route("api/data/PurchaseOrder?", r -> {
            Data.User u = Data.signedIn(r);
            Mine m = mine(r);
            if (r.method.equals("POST")) {
                if (amount(r.get("balance")) <= 0) {
                    return Json.obj("Response", "Failed", "Message", "Please enter a valid amount");
                }
                String account = r.get("accountno").isEmpty() || r.get("accountno").equals("null") ? r.get("txttoaccount") : r.get("accountno");
                String id = r.data.nextId("PO");
                m.orders.add(row("OrderNo", id, "Amount", Data.money(amount(r.get("balance"))), "Status", "Pending", "From", u.id,
                        "PayMentMode", r.get("Paymode"), "UtrNo_SlipNo", r.get("utrno"), "ToAccNo", account,
                        "FromAccNo", r.get("txtfromaccountno"), "BankName", r.get("banknm"), "BranchName", r.get("branchnm"),
                        "Details", r.get("cashthird"), "RequestDate", Data.now(), "PayTo", r.get("payto"), "Type", r.get("type")));
                return Json.obj("Response", "Success", "Message", "Purchase Order " + id + " sent to " + r.get("payto"));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : m.orders) {
                if (o.get("From").equals(u.id) && dated(r, o.get("RequestDate"))) {
                    rows.add(o);
                }
            }
            return report(rows);
        });
        server.route("api/Data/CreditReport?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : mine(r).orders) {
                if (o.get("From").equals(u.id) && !"Cash".equals(o.get("Type")) && dated(r, o.get("RequestDate"))) {
                    rows.add(row("OrderNo", o.get("OrderNo"), "Amount", String.valueOf(o.get("Amount")), "Type", o.get("Type"),
                            "Status", o.get("Status"), "PayTo", o.get("PayTo"), "RequestDate", o.get("RequestDate")));
                }
            }
            return report(rows);
        });
        server.route("api/data/ComplainRequest?", r -> {
            Data.User u = Data.signedIn(r);
            if (r.get("subject").isEmpty() || r.get("Complaint").isEmpty()) {
                return Json.obj("Message", "Please enter the subject and the complaint");
            }
            String id = r.data.nextId("C");
            mine(r).complaints.add(row("ComplaintID", id, "Subject", r.get("subject"), "Complaint", r.get("Complaint"),
                    "ComplaintStatus", "Pending", "RequestDate", Data.now(), "ResponsDate", "", "ResponseMsg", "", "UserId", u.id));
            return Json.obj("Message", "Complaint registered, ID " + id);
        });
        server.route("api/data/ComplainRequestReport?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : mine(r).complaints) {
                if (c.get("UserId").equals(u.id) && dated(r, c.get("RequestDate"))) {
                    rows.add(c);
                }
            }
            return report(rows);
        });
        server.route("api/data/rem_rem_fund_transfer?", r -> {
            Data.User u = Data.signedIn(r);
            Data.User to = r.data.users.get(r.get("RetailerId").toUpperCase(Locale.US));
            double money = amount(r.get("txtbal"));
            if (to == null || !"Retailer".equals(to.role) || to == u) {
                return Json.obj("Response", "Failed", "Message", "No other retailer has the id " + r.get("RetailerId"));
            }
            if (money <= 0 || money > u.balance) {
                return Json.obj("Response", "Failed", "Message", "Insufficient balance for " + r.get("txtbal"));
            }
            u.balance -= money;
            to.balance += money;
            String id = r.data.nextId("FT");
            mine(r).transfers.add(row("TransferId", id, "From", u.id, "To", to.id, "Amount", Data.money(money),
                    "FundType", r.get("ddl_fund_type"), "Date", Data.now(), "FromBalance", Data.money(u.balance),
                    "ToBalance", Data.money(to.balance)));
            return Json.obj("Response", "Success", "Message", "Rs " + Data.money(money) + " transferred to " + to.id);
        });
        server.route("api/data/rem_rem_fund_transfer_report?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : mine(r).transfers) {
                if (t.get("From").equals(u.id) && dated(r, t.get("Date"))) {
                    rows.add(t);
                }
            }
            return report(rows);
        });
        server.route("api/data/Bal_recive?", r -> {
            Data.User u = Data.signedIn(r);
            long since = System.currentTimeMillis() - (long) amount(r.get("show")) * 86400000L;
            String from = Data.DAY.format(new Date(since));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : mine(r).transfers) {
                if (t.get("To").equals(u.id) && Data.within((String) t.get("Date"), from, "")) {
                    rows.add(t);
                }
            }
            return report(rows);
        });
        server.route("api/data/LedgerReport?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : ledger(r, u)) {
                if (dated(r, e.get("Date"))) {
                    rows.add(e);
                }
            }
            return report(rows);
        });
        server.route("api/data/ShowIncome?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Recharge c : r.data.recharges) {
                if (c.userId.equals(u.id) && !"Failed".equalsIgnoreCase(c.status) && dated(r, c.date)) {
                    rows.add(row("RechargeId", c.id, "Amount", Data.money(amount(c.amount)),
                            "Commission", Data.money(amount(c.amount) * COMMISSION), "Number", c.number,
                            "Operator", r.data.operators.getOrDefault(c.operator, c.operator), "Date", c.date));
                }
            }
            return report(rows);
        });
        server.route("api/Data/GST_Report?", r -> {
            Data.User u = Data.signedIn(r);
            Map<String, double[]> sold = new LinkedHashMap<>();
            for (Data.Recharge c : r.data.recharges) {
                if (c.userId.equals(u.id) && !"Failed".equalsIgnoreCase(c.status) && dated(r, c.date)) {
                    sold.computeIfAbsent(r.data.operators.getOrDefault(c.operator, c.operator), k -> new double[1])[0] += amount(c.amount);
                }
            }
            if (sold.isEmpty()) {
                return "{}";
            }
            boolean local = u.state.equalsIgnoreCase(mine(r).admin.get("State"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> s : sold.entrySet()) {
                double sell = s.getValue()[0];
                double tax = sell * COMMISSION * 0.09;
                rows.add(row("operator_Name", s.getKey(), "Sell", Data.money(sell), "RetailerSellRate", Data.money(100 * (1 - COMMISSION)),
                        "RetailerSellAmt", Data.money(sell * (1 - COMMISSION)), "CGST", Data.money(local ? tax : 0),
                        "SGST", Data.money(local ? tax : 0), "IGST", Data.money(local ? 0 : 2 * tax)));
            }
            double opening = u.balance;
            double closing = u.balance;
            double purchase = 0;
            boolean first = true;
            for (Map<String, Object> e : ledger(r, u)) {
                if (dated(r, e.get("Date"))) {
                    double balance = amount((String) e.get("Balance"));
                    if (first) {
                        opening = balance - amount((String) e.get("Credit")) + amount((String) e.get("Debit"));
                        first = false;
                    }
                    closing = balance;
                    purchase += amount((String) e.get("Credit"));
                }
            }
            return Json.obj("OpeningBal", Data.money(opening), "PurchaseAmt", Data.money(purchase), "ClosingBal", Data.money(closing),
                    "IsIGST", local ? "CGST/SGST" : "IGST", "GST Report", rows);
        });
        server.route("api/data/disputelist?", r -> {
            Data.User u = Data.signedIn(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : mine(r).disputes) {
                if (d.get("UserId").equals(u.id) && dated(r, d.get("Date"))) {
                    rows.add(d);
                }
            }
            return report(rows);
        });
        server.route("api/Data/DTHBooking?", r -> {
            Data.User u = Data.signedIn(r);
            Mine m = mine(r);
            String[] price = m.dthPrices.get(r.get("operator"));
            if (r.method.equals("POST")) {
                int box = "SD".equals(r.get("box")) ? 0 : "HD".equals(r.get("box")) ? 2 : "HD+".equals(r.get("box")) ? 4 : -1;
                if (price == null || box < 0 || r.get("name").isEmpty() || r.get("mobile").isEmpty()) {
                    return Json.obj("Response", "Failed", "Message", "Please fill in the customer and the box");
                }
                double cost = amount(price[box + 1]);
                if (cost > u.balance) {
                    return Json.obj("Response", "Failed", "Message", "Insufficient balance");
                }
                u.balance -= cost;
                String id = r.data.nextId("DB");
                m.bookings.add(row("BookingId", id, "Amount", Data.money(cost), "Status", "Booked", "Operator", r.get("operator"),
                        "Box", r.get("box"), "Customer", r.get("name"), "Mobile", r.get("mobile"), "Address", r.get("address"),
                        "Date", Data.now(), "Balance", Data.money(u.balance), "UserId", u.id));
                return Json.obj("Response", "Success", "Message", "Connection booked, ID " + id);
            }
            if (price != null) {
                return Json.obj("realPrice_sd", price[0], "DiscountedPrice_sd", price[1], "realPrice_hd", price[2],
                        "DiscountedPrice_hd", price[3], "realPrice_hdplus", price[4], "DiscountedPrice_hdplus", price[5]);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> b : m.bookings) {
                if (b.get("UserId").equals(u.id) && dated(r, b.get("Date"))) {
                    rows.add(b);
                }
            }
            return report(rows);
        });
    }
}

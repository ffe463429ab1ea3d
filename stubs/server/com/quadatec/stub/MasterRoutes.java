// Part of the server stand-in: the master distributor's requests (its dealers and retailers, the
// slabs, commission, fund transfers and receipts, the network's recharge history).
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MasterRoutes {

    /** Per-operator commission (percent) of the master. */
    static final double MASTER_COMMISSION = 3.5;

    /** The area's state: slabs (code to name and commission), assignments, fund transfers. */
    static final class Mine {
        final Map<String, String[]> dealerSlabs = new LinkedHashMap<>();
        final Map<String, String[]> retailerSlabs = new LinkedHashMap<>();
        /** {user id, slab code, "Activated"/"Deactivated"}, oldest first. */
        final List<String[]> assigns = new ArrayList<>();
        final List<Map<String, Object>> transfers = new ArrayList<>();

        Mine() {
            dealerSlabs.put("DS01", new String[]{"Dealer Gold", "3.00"});
            dealerSlabs.put("DS02", new String[]{"Dealer Silver", "2.50"});
            retailerSlabs.put("RS01", new String[]{"Retailer Basic", "2.00"});
            retailerSlabs.put("RS02", new String[]{"Retailer Plus", "2.50"});
            assigns.add(new String[]{"DL2001", "DS01", "Activated"});
            assigns.add(new String[]{"RT1001", "RS01", "Activated"});
            assigns.add(new String[]{"RT1002", "RS01", "Activated"});
            transfer("ADMIN", "MD4001", "Mohan Das", 50000, "CASH");
        }

        Map<String, Object> transfer(String from, String to, String toName, double amount, String mode) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("TransferID", "FT" + (5001 + transfers.size()));
            t.put("FromID", from);
            t.put("ToID", to);
            t.put("ToName", toName);
            t.put("Amount", Data.money(amount));
            t.put("Mode", mode);
            t.put("Date", Data.now());
            transfers.add(t);
            return t;
        }

        /** The name of the slab now active for the user, "" when none. */
        String slabOf(String userId) {
            String name = "";
            for (String[] a : assigns) {
                if (a[0].equals(userId) && a[2].equals("Activated")) {
                    String[] slab = dealerSlabs.containsKey(a[1]) ? dealerSlabs.get(a[1]) : retailerSlabs.get(a[1]);
                    name = slab[0];
                }
            }
            return name;
        }
    }

    private MasterRoutes() {
    }

    static Mine mine(StubServer.Request r) {
        return r.data.area("master", Mine::new);
    }

    /** Whether the user is below "top": its child, or a child of its child. */
    static boolean below(Data data, Data.User user, String top) {
        Data.User parent = data.users.get(user.parent);
        return top.equals(user.parent) || (parent != null && top.equals(parent.parent));
    }

    static List<Object> slabRows(Map<String, String[]> slabs, Mine m) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String[]> e : slabs.entrySet()) {
            int users = 0;
            for (String[] a : m.assigns) {
                users += a[1].equals(e.getKey()) && a[2].equals("Activated") ? 1 : 0;
            }
            rows.add(Json.raw(Json.obj("SlabName", e.getValue()[0], "SlabCode", e.getKey(),
                    "Commission", e.getValue()[1], "Dealers", String.valueOf(users))));
        }
        return rows;
    }

    static List<Object> commissionRows(Data data, String commission) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, String> op : data.operators.entrySet()) {
            rows.add(Json.raw(Json.obj("Operator", op.getValue(), "Code", op.getKey(), "Commission", commission)));
        }
        return rows;
    }

    static String result(boolean ok, String message) {
        return Json.obj("Response", ok ? "Success" : "Failed", "Message", message);
    }

    static void register(StubServer server) {
        server.route("api/data/retailer_list?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Data.User x : r.data.users.values()) {
                if (x.role.equals("Retailer") && below(r.data, x, u.id)) {
                    rows.add(Json.raw(Json.obj("RetailerID", x.id, "Name", x.name)));
                }
            }
            return Json.arr(rows);
        });
        server.route("api/master/distibutorlist?", r -> {
            Data.User u = Data.signedIn(r);
            Mine m = mine(r);
            List<Object> rows = new ArrayList<>();
            for (Data.User x : r.data.users.values()) {
                if (x.role.equals("Dealer") && u.id.equals(x.parent)) {
                    rows.add(Json.raw(Json.obj("DealerID", x.id, "Name", x.name, "Balance", Data.money(x.balance),
                            "Mobile", x.mobile, "Firm", x.firm, "Slab", m.slabOf(x.id), "State", x.state,
                            "District", x.district, "Joined", x.joinDate)));
                }
            }
            return Json.arr(rows);
        });
        server.route("MDSERVICES/RechargeHistory.asmx/rechargereports?", r -> {
            Data.User u = Data.signedIn(r);
            Calendar since = Calendar.getInstance();
            since.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(r.get("days").isEmpty() ? "0" : r.get("days")));
            String from = Data.DAY.format(since.getTime());
            List<Object> rows = new ArrayList<>();
            for (int i = r.data.recharges.size() - 1; i >= 0; i--) {
                Data.Recharge x = r.data.recharges.get(i);
                Data.User owner = r.data.users.get(x.userId);
                if (owner != null && below(r.data, owner, u.id) && Data.within(x.date, from, "")
                        && (r.get("status").equalsIgnoreCase("All") || r.get("status").equalsIgnoreCase(x.status))) {
                    rows.add(Json.raw(Json.obj("Number", x.number, "Amount", x.amount, "Status", x.status,
                            "Operator", r.data.operators.getOrDefault(x.operator, x.operator), "RetailerID", x.userId,
                            "TxnID", x.id, "Date", x.date)));
                }
            }
            return Json.arr(rows);
        });
        server.route("api/master/Dealer_slab?", r -> {
            Data.signedIn(r);
            return Json.arr(slabRows(mine(r).dealerSlabs, mine(r)));
        });
        server.route("MDSERVICES/ReatilerSlab.asmx/GetList?", r -> {
            Data.signedIn(r);
            return Json.arr(slabRows(mine(r).retailerSlabs, mine(r)));
        });
        server.route("MDSERVICES/Retailer_slab_deatils.asmx/slablist?", r -> {
            Data.signedIn(r);
            String[] slab = mine(r).retailerSlabs.get(r.get("SlabCode"));
            return Json.arr(slab == null ? new ArrayList<>() : commissionRows(r.data, slab[1]));
        });
        server.route("MDSERVICES/OperatorandCommission.asmx/GetDetails?", r -> {
            Data.signedIn(r);
            return Json.arr(commissionRows(r.data, Data.money(MASTER_COMMISSION)));
        });
        server.route("MDSERVICES/NewDlm.asmx/Dealer_new?", r -> {
            Data.User u = Data.signedIn(r);
            Mine m = mine(r);
            for (Data.User x : r.data.users.values()) {
                if (x.mobile.equals(r.get("Mobile"))) {
                    return result(false, "Mobile Number Already Exists");
                }
            }
            if (!m.dealerSlabs.containsKey(r.get("SlabCode"))) {
                return result(false, "Invalid Slab");
            }
            Data.User d = new Data.User(r.data.nextId("DL"), r.get("Mobile"), "Dealer", r.get("Name"), r.get("Mobile"), 0, u.id);
            d.firm = r.get("FirmName");
            d.pin = r.get("PinCode");
            d.email = r.get("Email");
            d.address = r.get("Address");
            d.state = r.get("State");
            d.district = r.get("District");
            d.joinDate = Data.now().substring(0, 10);
            r.data.users.put(d.id, d);
            m.assigns.add(new String[]{d.id, r.get("SlabCode"), "Activated"});
            return result(true, "Dealer Created Successfully. Dealer ID " + d.id);
        });
        server.route("api/master/FundTransfer?", r -> {
            Data.User u = Data.signedIn(r);
            Data.User d = r.data.users.get(r.get("DealerId").toUpperCase());
            double amount;
            try {
                amount = Double.parseDouble(r.get("Amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (d == null || !d.role.equals("Dealer") || !u.id.equals(d.parent)) {
                return result(false, "Invalid Dealer ID");
            } else if (amount <= 0) {
                return result(false, "Invalid Amount");
            } else if (amount > u.balance) {
                return result(false, "Insufficient Balance");
            }
            u.balance -= amount;
            d.balance += amount;
            Map<String, Object> t = mine(r).transfer(u.id, d.id, d.name, amount, r.get("Mode"));
            return result(true, "Fund Transferred Successfully. Transfer ID " + t.get("TransferID"));
        });
        server.route("api/master/Fund_transfer_history?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : mine(r).transfers) {
                if (u.id.equals(t.get("FromID")) && Data.within((String) t.get("Date"), r.get("txt_frm_date"), r.get("txt_to_date"))) {
                    rows.add(t);
                }
            }
            return Json.arr(rows);
        });
        server.route("MDSERVICES/FundRecive.asmx/fund_transfer_report?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : mine(r).transfers) {
                Data.User to = r.data.users.get((String) t.get("ToID"));
                if ((u.id.equals(t.get("ToID")) || (to != null && u.id.equals(to.parent)))
                        && Data.within((String) t.get("Date"), r.get("txt_frm_date"), r.get("txt_to_date"))) {
                    rows.add(t);
                }
            }
            return Json.arr(rows);
        });
        server.route("api/master/AssignSlab?", r -> {
            Data.User u = Data.signedIn(r);
            Mine m = mine(r);
            Data.User x = r.data.users.get(r.get("RetailerId"));
            if (x == null || !x.role.equals("Retailer") || !below(r.data, x, u.id)) {
                return result(false, "Invalid Retailer");
            } else if (!m.retailerSlabs.containsKey(r.get("SlabCode"))) {
                return result(false, "Invalid Slab");
            }
            for (String[] a : m.assigns) {
                if (a[0].equals(x.id)) {
                    a[2] = "Deactivated";
                }
            }
            m.assigns.add(new String[]{x.id, r.get("SlabCode"), "Activated"});
            return result(true, m.retailerSlabs.get(r.get("SlabCode"))[0] + " Assigned to " + x.id);
        });
        server.route("MDSERVICES/AssignlistDeatils.asmx/slablist?", r -> {
            Data.signedIn(r);
            Mine m = mine(r);
            List<Object> rows = new ArrayList<>();
            for (int i = m.assigns.size() - 1; i >= 0; i--) {
                String[] a = m.assigns.get(i);
                String[] slab = m.dealerSlabs.containsKey(a[1]) ? m.dealerSlabs.get(a[1]) : m.retailerSlabs.get(a[1]);
                rows.add(Json.raw(Json.obj("UserID", a[0], "SlabName", slab[0], "Status", a[2])));
            }
            return Json.arr(rows);
        });
    }
}

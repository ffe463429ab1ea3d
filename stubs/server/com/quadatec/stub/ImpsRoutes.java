// Part of the server stand-in: the handlers of one area of the app.
package com.quadatec.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * IMPS money transfer: senders (by mobile) with balance, remit limit and beneficiaries; the OTPs
 * it issues for registering a sender, adding and deleting a beneficiary; transfers, failed ones
 * included, which can be reinitiated.
 */
public final class ImpsRoutes {

    public static final class Sender {
        public final String mobile, name;
        public double balance, limit;
        public final List<Beneficiary> beneficiaries = new ArrayList<>();

        Sender(String mobile, String name, double balance, double limit) {
            this.mobile = mobile;
            this.name = name;
            this.balance = balance;
            this.limit = limit;
        }

        Beneficiary beneficiary(String code) {
            for (Beneficiary b : beneficiaries) {
                if (b.code.equals(code)) {
                    return b;
                }
            }
            return null;
        }
    }

    public static final class Beneficiary {
        public final String code, name, account, ifsc;

        Beneficiary(String code, String name, String account, String ifsc) {
            this.code = code;
            this.name = name;
            this.account = account;
            this.ifsc = ifsc;
        }
    }

    /** An OTP issued for a request: what it confirms ("register", "add", "delete") and for whom. */
    public static final class Otp {
        public final String requestNo, kind, mobile, otp, name;
        public final Beneficiary beneficiary;

        Otp(String requestNo, String kind, String mobile, String otp, String name, Beneficiary beneficiary) {
            this.requestNo = requestNo;
            this.kind = kind;
            this.mobile = mobile;
            this.otp = otp;
            this.name = name;
            this.beneficiary = beneficiary;
        }
    }

    public static final class Transfer {
        public final String id, retailer, sender, account, type, date;
        public final double amount;
        public String status;

        Transfer(String id, String retailer, String sender, String account, double amount, String type, String status, String date) {
            this.id = id;
            this.retailer = retailer;
            this.sender = sender;
            this.account = account;
            this.amount = amount;
            this.type = type;
            this.status = status;
            this.date = date;
        }
    }

    /** The IMPS state: seeded with one sender, two beneficiaries and one failed transfer. */
    public static final class Imps {
        public final Map<String, Sender> senders = new LinkedHashMap<>();
        /** Pending OTPs by request number. */
        public final Map<String, Otp> otps = new HashMap<>();
        public final List<Transfer> transfers = new ArrayList<>();
        /** IFSC master: code to {bank, branch}. */
        final Map<String, String[]> ifsc = new LinkedHashMap<>();
        private final Random random = new Random();

        Imps() {
            ifsc.put("SBIN0001234", new String[]{"STATE BANK OF INDIA", "CONNAUGHT PLACE, NEW DELHI"});
            ifsc.put("SBIN0005678", new String[]{"STATE BANK OF INDIA", "ANDHERI EAST, MUMBAI"});
            ifsc.put("HDFC0000123", new String[]{"HDFC BANK", "KAROL BAGH, NEW DELHI"});
            ifsc.put("ICIC0000456", new String[]{"ICICI BANK", "LAJPAT NAGAR, NEW DELHI"});
            ifsc.put("PUNB0112000", new String[]{"PUNJAB NATIONAL BANK", "CHANDNI CHOWK, DELHI"});
            Sender s = new Sender("9876543210", "Suresh Kumar", 20000, 25000);
            s.beneficiaries.add(new Beneficiary("BN501", "Anita Sharma", "123456789012", "SBIN0001234"));
            s.beneficiaries.add(new Beneficiary("BN502", "Vikas Gupta", "50100123456789", "HDFC0000123"));
            senders.put(s.mobile, s);
            transfers.add(new Transfer("IMPS900", "RT1001", s.mobile, "123456789012", 1500, "IMPS", "Failed",
                    "02/05/2024 10:15:00"));
        }

        Otp issue(Data data, String kind, String mobile, String name, Beneficiary beneficiary) {
            Otp o = new Otp(data.nextId("REQ"), kind, mobile, String.format(Locale.US, "%06d", random.nextInt(1000000)), name, beneficiary);
            otps.put(o.requestNo, o);
            return o;
        }
    }

    private ImpsRoutes() {
    }

    public static Imps imps(Data data) {
        return data.area("imps", Imps::new);
    }

    static void register(StubServer server) {
        server.route("api/Money/GetBeneficiaryList?", r -> {
            Data.signedIn(r);
            Sender s = imps(r.data).senders.get(r.get("sender_number"));
            if (s == null) {
                return Json.obj("RESULT", "1", "ADDINFO", "Sender not registered");
            }
            Map<String, Object> tags = new LinkedHashMap<>();
            for (Beneficiary b : s.beneficiaries) {
                tags.put("TAG" + tags.size(), Json.raw(Json.obj("BeneficiaryCode", b.code, "BeneficiaryName", b.name,
                        "AccountNumber", b.account, "IFSC", b.ifsc)));
            }
            List<Object> beneficiary = new ArrayList<>();
            if (!tags.isEmpty()) {
                beneficiary.add(tags);
            }
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj(
                    "CardDetail", Json.raw(Json.obj("Balance", Data.money(s.balance), "RemitLimitAvailable", Data.money(s.limit))),
                    "Beneficiary", beneficiary)));
        });

        server.route("api/Money/RegisterMobileForIMPS?", r -> {
            Data.signedIn(r);
            Imps m = imps(r.data);
            String mobile = r.get("Mobile");
            String refusal = m.senders.containsKey(mobile) ? "Mobile number is already registered"
                    : !mobile.matches("[6-9][0-9]{9}") ? "Invalid mobile number"
                    : r.get("Name").isEmpty() ? "Please enter the sender name" : null;
            if (refusal != null) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("RequestNo", "", "Response", "FAILED", "Message", refusal)));
            }
            Otp o = m.issue(r.data, "register", mobile, r.get("Name"), null);
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("RequestNo", o.requestNo, "Response", "SUCCESS",
                    "Message", "OTP sent to " + mobile)));
        });

        // Confirms a pending request with its OTP (no Authorization: the request number stands for it).
        server.route("api/Money/VerifiyOTP_ToAddNewMobile?", r -> {
            Imps m = imps(r.data);
            Otp o = m.otps.get(r.get("RequestId"));
            if (o == null || !o.mobile.equals(r.get("Mobile")) || !o.otp.equals(r.get("OTP"))) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("Response", "FAILED", "Message", "OTP mismatch")));
            }
            m.otps.remove(o.requestNo);
            Sender s = m.senders.get(o.mobile);
            if (o.kind.equals("register")) {
                m.senders.put(o.mobile, new Sender(o.mobile, o.name, 25000, 25000));
            } else if (o.kind.equals("add")) {
                s.beneficiaries.add(o.beneficiary);
            } else {
                s.beneficiaries.remove(o.beneficiary);
            }
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("Response", "SUCCESS", "Message", "OTP verified")));
        });

        server.route("api/Money/AddNewRecipient?", r -> {
            Data.signedIn(r);
            Imps m = imps(r.data);
            Sender s = m.senders.get(r.get("sender_number"));
            String ifsc = r.get("ifsc").toUpperCase(Locale.US);
            String refusal = s == null ? "Sender not registered"
                    : !m.ifsc.containsKey(ifsc) ? "Invalid IFSC code"
                    : !r.get("account").matches("[0-9]{9,18}") ? "Invalid account number" : null;
            if (refusal != null) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("Message", refusal)));
            }
            Beneficiary b = new Beneficiary(r.data.nextId("BN"), r.get("name"), r.get("account"), ifsc);
            Otp o = m.issue(r.data, "add", s.mobile, null, b);
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("RequestNo", o.requestNo, "Message", "OTP sent to " + s.mobile)));
        });

        server.route("api/Money/DeleteReceipent?", r -> {
            Data.signedIn(r);
            Imps m = imps(r.data);
            Sender s = m.senders.get(r.get("mobile"));
            Beneficiary b = s == null ? null : s.beneficiary(r.get("code"));
            if (b == null) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("RequestNo", "")));
            }
            Otp o = m.issue(r.data, "delete", s.mobile, null, b);
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("RequestNo", o.requestNo)));
        });

        server.route("api/Money/mmmn2?", r -> {
            Data.signedIn(r);
            Imps m = imps(r.data);
            Sender s = m.senders.get(r.get("mobile"));
            Beneficiary b = s == null ? null : s.beneficiary(r.get("code"));
            if (b == null || !b.account.equals(r.get("account")) || !m.ifsc.containsKey(r.get("ifsc"))) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("Remarks", "Account could not be verified")));
            }
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("Remarks", "Account verified successfully",
                    "BeneficiaryName", b.name.toUpperCase(Locale.US), "BankName", m.ifsc.get(b.ifsc)[0])));
        });

        server.route("api/Money/yyyy2?", r -> {
            Data.User u = Data.signedIn(r);
            Imps m = imps(r.data);
            Sender s = m.senders.get(r.get("snn"));
            Beneficiary b = s == null ? null : s.beneficiary(r.get("eee"));
            String refusal = b == null ? "Beneficiary not found" : refusal(u, s, r.get("nnn"), r.get("ttt"));
            if (refusal != null) {
                return Json.obj("RESULT", "1", "ADDINFO", refusal);
            }
            Transfer t = pay(r.data, u, s, b, Double.parseDouble(r.get("ttt")), r.get("peee"));
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("Remarks",
                    "Rs " + Data.money(t.amount) + " sent to " + b.name + " by " + t.type + ", transaction id " + t.id)));
        });

        server.route("api/Money/RequestForReInitiate?", r -> {
            Data.User u = Data.signedIn(r);
            List<Object> rows = new ArrayList<>();
            for (Transfer t : imps(r.data).transfers) {
                if (t.status.equals("Failed") && t.retailer.equals(u.id) && t.sender.equals(r.get("Mobile"))) {
                    rows.add(Json.raw(Json.obj("BenAccountNo", t.account, "Amount", Data.money(t.amount),
                            "AgentTransactionId", t.id, "Date", t.date)));
                }
            }
            return rows.isEmpty() ? Json.obj("RESULT", "1", "ADDINFO", "No failed transfer found")
                    : Json.obj("RESULT", "0", "ADDINFO", rows);
        });

        server.route("api/Money/fate?", r -> {
            Data.User u = Data.signedIn(r);
            Imps m = imps(r.data);
            Transfer failed = null;
            for (Transfer t : m.transfers) {
                if (t.id.equals(r.get("rd")) && t.status.equals("Failed") && t.retailer.equals(u.id) && t.sender.equals(r.get("nr"))) {
                    failed = t;
                }
            }
            Sender s = m.senders.get(r.get("nr"));
            Beneficiary b = s == null ? null : s.beneficiary(r.get("be"));
            String refusal = failed == null ? "Transaction cannot be reinitiated"
                    : b == null ? "Beneficiary not found" : refusal(u, s, r.get("key"), Data.money(failed.amount));
            if (refusal != null) {
                return Json.obj("RESULT", "1", "ADDINFO", Json.raw(Json.obj("Remarks", refusal)));
            }
            failed.status = "Reinitiated";
            Transfer t = pay(r.data, u, s, b, failed.amount, r.get("ttype"));
            return Json.obj("RESULT", "0", "ADDINFO", Json.raw(Json.obj("Remarks",
                    "Transaction " + failed.id + " reinitiated: Rs " + Data.money(t.amount) + " sent to " + b.name + ", transaction id " + t.id)));
        });

        server.route("api/Money/MasterIfsc?", r -> {
            Data.signedIn(r);
            String search = r.get("search").toUpperCase(Locale.US);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String[]> e : imps(r.data).ifsc.entrySet()) {
                String name = e.getValue()[0] + ", " + e.getValue()[1];
                if (name.contains(search) || e.getKey().contains(search)) {
                    rows.add(Json.raw(Json.obj("BankName", name, "IFSC", e.getKey())));
                }
            }
            return Json.arr(rows);
        });
    }

    /** Why a payment of the amount by the user for the sender is refused, or null. */
    private static String refusal(Data.User u, Sender s, String pin, String amount) {
        double a;
        try {
            a = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            a = 0;
        }
        return !u.pinCode.equals(pin) ? "Invalid PIN"
                : a <= 0 ? "Invalid amount"
                : a > s.limit ? "Amount exceeds the remit limit available"
                : a > s.balance ? "Amount exceeds the sender balance"
                : a > u.balance ? "Insufficient wallet balance" : null;
    }

    /** Moves the amount: off the retailer's wallet and the sender's balance and remit limit. */
    private static Transfer pay(Data data, Data.User u, Sender s, Beneficiary b, double amount, String type) {
        u.balance -= amount;
        s.balance -= amount;
        s.limit -= amount;
        Transfer t = new Transfer(data.nextId("IMPS"), u.id, s.mobile, b.account, amount, type, "Success", Data.now());
        imps(data).transfers.add(t);
        return t;
    }
}

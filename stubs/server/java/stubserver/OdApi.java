/*
 * Stand-in server: the distributors' OD accounts (entries replayed into a summary, daily interest and
 * outstanding; payments into them from the distributor's current account), an anchor's funding
 * limits of its distributors (supply on/off, financing blocked), overdue (DPD) loans and the
 * payments/remittances of each role. Seed dates in od.json are days from today.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class OdApi {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);

    static void register(Router router, Store store) throws Exception {
        store.load("od.json");
        String domain = StubServer.appSettings().getProperty("domain");
        days(store, "odEntries", "date", "");
        days(store, "odLoans", "disbursementDate", "");
        days(store, "odLoans", "due_date", "");
        days(store, "payments", "paid_date", " 10:30:00");

        router.get("distributor/odAccuntDetails", call -> {
            JSONObject user = call.requireUser();
            JSONArray rows = new JSONArray();
            for (JSONObject od : items(store, "odAccounts")) {
                if (od.getString("distributor_id").equals(user.getString("id"))) rows.put(odRow(store, od));
            }
            call.json(page(rows, call.param("page"), 10, domain + "distributor/odAccuntDetails"));
        });
        router.get("distributor/odaccountdetails/{uuid}", call ->
                call.json(new JSONObject().put("odts", ledger(store, ownOd(call, store)).entries)));
        router.get("distributor/dailyInterest/{uuid}", call ->
                call.json(new JSONObject().put("odts", ledger(store, ownOd(call, store)).days)));
        router.get("distributor/odoutstandings/{uuid}", call -> {
            JSONObject od = ownOd(call, store);
            Ledger ledger = ledger(store, od);
            JSONArray rows = new JSONArray()
                    .put(new JSONObject().put("particulars", "Principal outstanding").put("total_outstanding", money(ledger.principal)))
                    .put(new JSONObject().put("particulars", "Interest outstanding").put("total_outstanding", money(ledger.interest)));
            for (int i = 0; i < rows.length(); i++) rows.getJSONObject(i).put("symbol", od.getString("symbol"));
            call.json(new JSONObject().put("odts", rows));
        });
        router.get("distributor/getDebitFrom", call ->
                call.json(new JSONObject().put("account_no", currentAccount(store, call.requireUser()).getString("account_no"))));

        router.post("distributor/odcreditsave", call -> {
            JSONObject user = call.requireUser();
            JSONObject reply = new JSONObject().put("error", "error").put("credit_dateErr", "").put("particularsErr", "")
                    .put("amountErr", "").put("debit_fromErr", "");
            synchronized (store) {
                JSONObject od = store.find("odAccounts", "id", call.param("ac_id"));
                JSONObject account = currentAccount(store, user);
                double amount = number(call.param("amount"));
                LocalDate date = null;
                try {
                    date = LocalDate.parse(call.param("credit_date"), DMY);
                } catch (RuntimeException e) {
                    reply.put("credit_dateErr", "The credit date is not a valid date.");
                }
                if (od == null || !od.getString("distributor_id").equals(user.getString("id"))) {
                    throw new Call.Status(404, "No such OD account.");
                } else if (!call.param("debit_from").equals(account.getString("account_no"))) {
                    reply.put("debit_fromErr", "The debit account is not your current account.");
                } else if (call.param("particulars").isEmpty()) {
                    reply.put("particularsErr", "The particulars field is required.");
                } else if (call.param("amount").trim().isEmpty()) {
                    reply.put("amountErr", "The amount field is required.");
                } else if (!(amount > 0)) {
                    reply.put("amountErr", "The amount must be a number greater than 0.");
                } else if (amount > account.getDouble("balance")) {
                    reply.put("amountErr", "The amount is more than the balance of the debit account.");
                } else if (date != null) {
                    account.put("balance", account.getDouble("balance") - amount);
                    store.list("odEntries").put(new JSONObject().put("od", od.getString("uuid")).put("date", date.toString())
                            .put("credit", amount).put("particulars", call.param("particulars")));
                    reply = new JSONObject().put("error", "success").put("msg", "The payment of " + money(amount) + " is credited to " + od.getString("account_number") + ".");
                }
            }
            call.json(reply);
        });

        router.get("anchor/fundinglimit", call -> {
            JSONObject user = call.requireUser();
            String filter = call.param("topdistributor"), search = call.param("search").toLowerCase(Locale.ROOT);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject od : items(store, "odAccounts")) {
                boolean shown = filter.equals("active") ? od.getString("status").equals("1")
                        : filter.equals("inactive") ? od.getString("status").equals("0")
                        : filter.equals("blocked") ? od.getString("block_loan").equals("1")
                        : !filter.equals("unblocked") || od.getString("block_loan").equals("0");
                if (od.getString("anchor_id").equals(user.getString("id")) && shown
                        && od.getString("company_name").toLowerCase(Locale.ROOT).contains(search)) rows.add(odRow(store, od));
            }
            // top distributors (largest limit) first
            rows.sort((a, b) -> Double.compare(b.optDouble("od_limit"), a.optDouble("od_limit")));
            call.json(page(new JSONArray(rows), call.param("page"), 15, domain + "anchor/fundinglimit"));
        });
        for (String prefix : new String[]{"", "distributor/"}) {
            router.get(prefix + "changeStatus", call -> {
                JSONObject od = relatedOd(call, store);
                synchronized (store) {
                    od.put("status", od.getString("status").equals("1") ? "0" : "1");
                }
                call.json(new JSONObject().put("status", "success").put("msg", "Supply to " + od.getString("company_name")
                        + (od.getString("status").equals("1") ? " is activated." : " is inactivated.")));
            });
            router.get(prefix + "blockCompany", call -> {
                JSONObject od = relatedOd(call, store);
                String status = call.param("status");
                if (!status.equals("0") && !status.equals("1")) throw new Call.Status(422, "The status must be 0 or 1.");
                synchronized (store) {
                    od.put("block_loan", status);
                }
                call.json(new JSONObject().put("status", "success").put("msg", "Further financing of " + od.getString("company_name")
                        + (status.equals("1") ? " is blocked." : " is unblocked.")));
            });
        }

        for (String role : new String[]{"anchor", "distributor"}) {
            router.get(role + "/getDpdList", call -> {
                JSONObject user = call.requireUser();
                String search = call.param("search").toLowerCase(Locale.ROOT);
                boolean anchor = role.equals("anchor");
                JSONArray rows = new JSONArray();
                for (JSONObject loan : items(store, "odLoans")) {
                    JSONObject od = store.find("odAccounts", "uuid", loan.getString("od"));
                    long late = daysPastDue(loan);
                    String name = od.getString(anchor ? "company_name" : "anc_name");
                    if (late > 0 && od.getString(anchor ? "anchor_id" : "distributor_id").equals(user.getString("id"))
                            && (name + " " + loan.getString("invoice_number")).toLowerCase(Locale.ROOT).contains(search)) {
                        rows.put(new JSONObject(loan.toString()).put("name", name).put("symbol", od.getString("symbol"))
                                .put("is_overdue", "1").put("over_due_date", String.valueOf(late)).put("cuuid", od.getString("uuid"))
                                .put("cstatus", od.getString("status")).put("block_loan", od.getString("block_loan")));
                    }
                }
                call.json(rows);
            });
        }

        for (String path : new String[]{"buyer/remittancesAPI", "anchor/remittancesAPI", "seller/remittancesAPI", "distributor/payments"}) {
            // the buyer (procurement) and the distributor pay; the seller and the anchor as seller are paid
            String party = path.startsWith("buyer") || path.startsWith("distributor") ? "buyer_id" : "seller_id";
            router.get(path, call -> {
                JSONObject user = call.requireUser();
                String search = call.param("search").toLowerCase(Locale.ROOT);
                LocalDate[] range = dateRange(call.param("paymentDate"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject payment : items(store, "payments")) {
                    LocalDate paid = LocalDate.parse(payment.getString("paid_date").substring(0, 10));
                    JSONObject row = paymentRow(store, payment);
                    if (payment.getString(party).equals(user.getString("id"))
                            && (range == null || !paid.isBefore(range[0]) && !paid.isAfter(range[1]))
                            && (row.getString("invoice_number") + " " + row.getString("pi_number") + " " + row.getString("buyerName")
                            + " " + row.getString("sellerName")).toLowerCase(Locale.ROOT).contains(search)) rows.add(row);
                }
                rows.sort((a, b) -> b.optString("paid_date").compareTo(a.optString("paid_date")));
                call.json(new JSONObject().put("payments", page(new JSONArray(rows), call.param("page"), 5, domain + path)));
            });
        }
    }

    /** A ledger of an OD account: its entries with running balances, one row a day of interest, what is owed today. */
    static class Ledger {
        final JSONArray entries = new JSONArray(), days = new JSONArray();
        double principal, interest;
    }

    /**
     * Replays the account's entries day by day up to today: a debit adds to the principal, a credit
     * pays the interest due first, then the principal; each past day accrues principal x rate / 365.
     */
    static Ledger ledger(Store store, JSONObject od) throws JSONException {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject entry : items(store, "odEntries")) if (entry.getString("od").equals(od.getString("uuid"))) entries.add(entry);
        entries.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        Ledger ledger = new Ledger();
        LocalDate today = LocalDate.now();
        double cumulative = 0;
        int next = 0;
        for (LocalDate day = entries.isEmpty() ? today : LocalDate.parse(entries.get(0).getString("date")); !day.isAfter(today); day = day.plusDays(1)) {
            for (; next < entries.size() && entries.get(next).getString("date").equals(day.toString()); next++) {
                JSONObject entry = entries.get(next);
                double debit = entry.optDouble("debit", 0), credit = entry.optDouble("credit", 0), toInterest = Math.min(credit, ledger.interest);
                ledger.interest = round(ledger.interest - toInterest);
                ledger.principal = round(ledger.principal + debit - (credit - toInterest));
                ledger.entries.put(new JSONObject().put("date", day.toString()).put("particulars", entry.getString("particulars"))
                        .put("debit_entry", debit > 0 ? money(debit) : JSONObject.NULL).put("credit_entry", credit > 0 ? money(credit) : JSONObject.NULL)
                        .put("balance", money(ledger.principal)).put("interest_balance", money(ledger.interest)).put("symbol", od.getString("symbol")));
            }
            if (day.isBefore(today)) {
                double daily = round(ledger.principal * od.getDouble("interest_rate") / 36500);
                ledger.interest = round(ledger.interest + daily);
                cumulative = round(cumulative + daily);
                ledger.days.put(new JSONObject().put("date", day.toString()).put("created_at", day + " 23:59:00")
                        .put("principal_balance", money(ledger.principal)).put("daily_interest", money(daily))
                        .put("cumulative_interest", money(cumulative)).put("symbol", od.getString("symbol")));
            }
        }
        return ledger;
    }

    /** An OD account as the lists show it: its limit used (the principal owed) and what is left, its overdue loans. */
    private static JSONObject odRow(Store store, JSONObject od) throws JSONException {
        double used = ledger(store, od).principal, overdue = 0;
        long dpd = 0;
        for (JSONObject loan : items(store, "odLoans")) {
            if (loan.getString("od").equals(od.getString("uuid")) && daysPastDue(loan) > 0) {
                dpd = Math.max(dpd, daysPastDue(loan));
                overdue += loan.getDouble("other_balance_principal") + loan.getDouble("other_balance_interest");
            }
        }
        return new JSONObject(od.toString()).put("limit_utilies", money(used))
                .put("available_limit", money(od.getDouble("od_limit") - used - od.getDouble("pipeline_request")))
                .put("dpddays", String.valueOf(dpd)).put("over_due_amount", money(overdue));
    }

    private static JSONObject paymentRow(Store store, JSONObject payment) throws JSONException {
        JSONObject buyer = store.find("users", "id", payment.getString("buyer_id"));
        JSONObject seller = store.find("users", "id", payment.getString("seller_id"));
        return new JSONObject(payment.toString()).put("buyerName", buyer.getString("companyName"))
                .put("sellerName", seller.getString("companyName")).put("symbol", "৳").put("amount", payment.getString("CreditedAmount"));
    }

    private static long daysPastDue(JSONObject loan) throws JSONException {
        return ChronoUnit.DAYS.between(LocalDate.parse(loan.getString("due_date")), LocalDate.now());
    }

    /** The OD account of the path's uuid, if it is the caller's. */
    private static JSONObject ownOd(Call call, Store store) throws JSONException {
        JSONObject od = store.find("odAccounts", "uuid", call.vars.get("uuid"));
        if (od == null || !od.getString("distributor_id").equals(call.requireUser().getString("id"))) throw new Call.Status(404, "No such OD account.");
        return od;
    }

    /** The anchor-distributor relation (OD account) of the "id" field, if the caller is one of its sides. */
    private static JSONObject relatedOd(Call call, Store store) throws JSONException {
        JSONObject user = call.requireUser();
        JSONObject od = store.find("odAccounts", "uuid", call.param("id"));
        if (od == null || !od.getString(call.path.startsWith("distributor/") ? "distributor_id" : "anchor_id").equals(user.getString("id"))) {
            throw new Call.Status(404, "No such distributor.");
        }
        return od;
    }

    private static JSONObject currentAccount(Store store, JSONObject user) throws JSONException {
        JSONObject account = store.find("currentAccounts", "user_id", user.getString("id"));
        if (account == null) throw new Call.Status(404, "No current account.");
        return account;
    }

    /** "01Mar2025-31Mar2025" (the app drops the spaces of "01 Mar 2025 - 31 Mar 2025"), or null for none. */
    private static LocalDate[] dateRange(String value) {
        String[] ends = value.replace(" ", "").split("-");
        if (ends.length != 2) return null;
        try {
            return new LocalDate[]{LocalDate.parse(ends[0], COMPACT), LocalDate.parse(ends[1], COMPACT)};
        } catch (RuntimeException e) {
            throw new Call.Status(422, "The payment date range is not valid.");
        }
    }

    /** One page of rows, Laravel-style: {data, current_page, next_page_url (null on the last)}. */
    private static JSONObject page(JSONArray rows, String pageParam, int size, String url) throws JSONException {
        int page = pageParam.matches("\\d+") ? Math.max(1, Integer.parseInt(pageParam)) : 1;
        // The page object holds only data, current_page, total and next_page_url, unlike Laravel's
        // paginator JSON, which also gives per_page, last_page, prev_page_url and path.
        return new JSONObject().put("data", Store.page(rows, page, size)).put("current_page", page).put("total", rows.length())
                .put("next_page_url", page * size < rows.length() ? url + "?page=" + (page + 1) : JSONObject.NULL);
    }

    /** Turns the seed's day offsets of a field into dates (yyyy-MM-dd plus the suffix). */
    private static void days(Store store, String list, String field, String suffix) throws JSONException {
        for (JSONObject item : items(store, list)) {
            if (item.get(field) instanceof Number) item.put(field, LocalDate.now().plusDays(item.getInt(field)) + suffix);
        }
    }

    private static List<JSONObject> items(Store store, String list) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            JSONArray items = store.list(list);
            for (int i = 0; i < items.length(); i++) out.add(items.getJSONObject(i));
        }
        return out;
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}

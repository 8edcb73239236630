/*
 * Stand-in server: the cash planner and financing (finance.json) — the holidays, the banks a seller
 * or distributor finances with (eligibility computed from the user's PIs and limits), each bank's
 * PI tabs, the modal check, the accounts, the quote, storing a request and listing it, the limit /
 * unblock requests, the loan modal and user names; the distributor's drawdown (anchors, OD limits,
 * saving it).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class FinanceApi {

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH);
    private static final String SYMBOL = "৳", CURRENCY = "BDT";
    /** Financing request statuses by code, as the app's tabs name them. */
    private static final String[] STATUS = {"Created", "Submitted", "Internal Reject", "Submitted", "Rejected", "Approved",
            "Rejected", "Disbursed", "Closed"};

    static void register(Router router, Store store) throws Exception {
        store.load("finance.json");
        datesFromToday(store);
        for (String role : new String[]{"", "distributor/"}) {
            router.get(role + "holidayApi", call -> {
                call.requireUser();
                JSONObject holidays = store.data.getJSONObject("holidays");
                JSONArray list = new JSONArray();
                for (int i = 0; i < holidays.getJSONArray("dates").length(); i++) {
                    list.put(new JSONObject().put("date", holidays.getJSONArray("dates").getString(i)));
                }
                call.json(new JSONObject().put("error", "success").put("week_off", holidays.getString("week_off")).put("holiday_list", list));
            });
            router.post(role + "requstFundingLimit", call -> bankRequest(call, store, "limit"));
            router.post(role + "requestUnblock", call -> bankRequest(call, store, "unblock"));
            router.post(role + "iDiscounting/requestPayment", call -> quote(call, store));
            router.post(role + "iDiscounting/storeDiscounting", call -> storeRequest(call, store));
        }
        for (String path : new String[]{"seller/BankList/{date}", "distributor/BankList/{date}"}) {
            router.get(path, call -> bankList(call, store));
        }
        for (String path : new String[]{"piListing/showPiModal", "distributor/showPiModal"}) {
            router.post(path, call -> {
                JSONObject user = call.requireUser();
                LocalDate date = call.has("cashDate") ? date(call.param("cashDate")) : LocalDate.now();
                String refusal = refusal(store, user, myPi(store, user, call.param("piUuid")), bank(store, call.param("bankId")), date);
                call.json(new JSONObject().put("error", refusal == null ? "sucess" : refusal));
            });
        }
        router.get("iDiscountingNew/{date}/{tab}/{bankId}", call -> tab(call, store, date(call.vars.get("date"))));
        router.get("distributor/distributedidiscounting/{tab}/{bankId}", call -> tab(call, store, LocalDate.now()));
        router.get("seller/account", call -> call.json(accountsOf(store, call.requireUser().getString("id"))));
        router.get("distributor/account", call -> call.json(accountsOf(store, call.requireUser().getString("id"))));
        router.get("distributor/account/{sellerId}", call -> {
            call.requireUser();
            call.json(accountsOf(store, call.vars.get("sellerId")));
        });
        router.post("discountingRequest", call -> requestList(call, store));
        router.post("distributor/financingRequest", call -> requestList(call, store));
        router.post("loanModal", call -> loanModal(call, store));
        router.post("getUserNameAPI", call -> {
            call.requireUser();
            JSONObject person = store.find("users", "id", call.param("userID"));
            if (person == null) person = store.find("bankOfficers", "id", call.param("userID"));
            call.json(new JSONObject().put("userName", person == null ? "" : person.getString("name")));
        });
        router.get("distributor/associatedAnchor", call -> {
            JSONObject user = call.requireUser();
            JSONArray anchors = new JSONArray();
            JSONArray limits = store.list("drawdownLimits");
            for (int i = 0; i < limits.length(); i++) {
                JSONObject limit = limits.getJSONObject(i);
                JSONObject anchor = store.find("users", "id", limit.getString("anchor_id"));
                if (!limit.getString("distributor_id").equals(user.getString("company_id")) || anchor == null) continue;
                anchors.put(new JSONObject().put("label", anchor.getString("name")).put("id", anchor.getString("id"))
                        .put("uuid", anchor.getString("uuid")).put("payTerm", limit.getString("pay_term")));
            }
            call.json(anchors);
        });
        router.post("getOdLimits", call -> {
            JSONObject user = call.requireUser();
            JSONObject limit = odLimit(store, user, call.param("distributor_id"), call.param("anchor_id"));
            call.json(limit == null ? new JSONObject().put("status", "false").put("message", "No OD limit is set for this anchor.")
                    : new JSONObject().put("status", "success").put("message", new JSONObject()
                    .put("available_limit", money(available(limit, "od_limit"))).put("od_limit", money(limit.getDouble("od_limit")))));
        });
        router.post("distributor/savedrawdown", call -> saveDrawdown(call, store));
    }

    // ---- cash planner ----

    private static void bankList(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        LocalDate date = date(call.vars.get("date"));
        JSONArray banks = new JSONArray();
        JSONArray limits = store.list("financeLimits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            JSONObject bank = bank(store, limit.getString("bank_id"));
            if (!limit.getString("user_id").equals(user.getString("id")) || bank == null) continue;
            JSONObject config = new JSONObject()
                    .put("basic_configuration", new JSONObject().put("min_dis_days", bank.getString("min_dis_days")))
                    .put("reverse_factoring_configuration", new JSONObject().put("min_dis_days", bank.getString("rf_min_dis_days"))
                            .put("max_dis_days", bank.getString("rf_max_dis_days")));
            banks.put(new JSONObject().put("bankId", bank.getString("id")).put("bankName", bank.getString("name"))
                    .put("banks_clearance_day", bank.getString("clearance_day"))
                    .put("bank_available_limit", bank.getString("available_limit")).put("discount_rate", rate(bank))
                    .put("EligibleLoanAmt", eligibleTotal(store, user, bank, date))
                    .put("seller_available_limit", available(limit, "limit")).put("configurations", config.toString()));
        }
        call.json(new JSONObject().put("error", "success").put("getDefaultSymbol", SYMBOL).put("msg", banks));
    }

    /** Tab 1 lists the PIs the bank can finance on the date, tab 2 those paid by then, tab 3 the rest. */
    private static void tab(Call call, Store store, LocalDate date) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject bank = bank(store, call.vars.get("bankId"));
        if (bank == null) {
            call.json(new JSONObject().put("error", "error").put("msg", "Unknown bank."));
            return;
        }
        int tab = Integer.parseInt(call.vars.get("tab").replace("tab", ""));
        JSONArray rows = new JSONArray();
        for (JSONObject pi : pisOf(store, user)) {
            if (tabOf(store, pi, bank, date) != tab) continue;
            JSONObject buyer = store.find("users", "id", pi.getString("buyer_id"));
            JSONObject seller = store.find("users", "id", pi.getString("seller_id"));
            double eligible = eligible(pi, bank);
            rows.put(new JSONObject(pi.toString()).put("pi_amount", pi.getDouble("pi_net_amount")).put("tds_percentage", "0")
                    .put("tds_amount", "0").put("pi_status", "Approved").put("invoice_due_date", pi.getString("due_date"))
                    .put("invoice_status", "Approved").put("invoice_currency", CURRENCY).put("tax_details", "[]")
                    .put("invoice_amount", pi.getDouble("invoice_final_amount")).put("buyer_uuid", buyer.getString("uuid"))
                    .put("buyer_name", buyer.getString("name")).put("seller_uuid", seller.getString("uuid"))
                    .put("seller_name", seller.getString("name")).put("discounted_amount", eligible)
                    .put("eligibleExchangeamount", eligible).put("invoiceExchangeamount", pi.getDouble("invoice_final_amount"))
                    .put("no_of_days", ChronoUnit.DAYS.between(date, due(pi))).put("bankId", bank.getString("id"))
                    .put("symbol", SYMBOL));
        }
        call.json(new JSONObject().put("error", "success").put("defaultCurrency", CURRENCY).put("getDefaultSymbol", SYMBOL)
                .put("msg", rows));
    }

    private static int tabOf(Store store, JSONObject pi, JSONObject bank, LocalDate date) throws JSONException {
        long days = ChronoUnit.DAYS.between(date, due(pi));
        if (activeRequest(store, pi.getString("pi_uuid"))) return 3;
        if (days <= 0) return 2;
        return days < bank.getInt("min_dis_days") ? 3 : 1;
    }

    /** Why the bank can't finance the PI on the date ("code@message" as the app splits it), or null. */
    private static String refusal(Store store, JSONObject user, JSONObject pi, JSONObject bank, LocalDate date) throws JSONException {
        if (pi == null || bank == null || tabOf(store, pi, bank, date) != 1) {
            return "dateerror@This PI can't be financed on the selected date.";
        }
        JSONObject limit = limitOf(store, user, bank);
        if (limit == null || limit.getDouble("limit") <= 0) {
            return "seterror@No financing limit is set for you with " + bank.getString("name") + ".";
        }
        if (limit.getBoolean("blocked")) return "berror@Financing with " + bank.getString("name") + " is blocked for you.";
        if (eligible(pi, bank) > available(limit, "limit")) {
            return "diserror@The eligible amount " + money(eligible(pi, bank)) + " exceeds your available limit of "
                    + money(available(limit, "limit")) + " with " + bank.getString("name") + ".";
        }
        return null;
    }

    private static void bankRequest(Call call, Store store, String kind) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject bank = bank(store, call.param("bankId"));
        JSONObject reply = new JSONObject();
        synchronized (store) {
            JSONArray requests = store.list("fundingLimitRequests");
            for (int i = 0; i < requests.length() && bank != null; i++) {
                JSONObject old = requests.getJSONObject(i);
                if (old.getString("user_id").equals(user.getString("id")) && old.getString("bank_id").equals(bank.getString("id"))
                        && old.getString("re_type").equals(call.param("re_type"))) bank = null;
            }
            if (bank == null) {
                reply.put("error", "error").put("msg", "A request like this is already with the bank.");
            } else {
                requests.put(new JSONObject().put("id", store.newId()).put("user_id", user.getString("id"))
                        .put("bank_id", bank.getString("id")).put("kind", kind).put("pr_type", call.param("pr_type"))
                        .put("re_type", call.param("re_type")).put("status", "pending").put("created_at", AuthApi.now()));
                reply.put("error", "success").put("msg", "Your request has been sent to the bank.");
            }
        }
        call.json(reply);
    }

    /** The figures of financing the PIs on the payment date: eligible amount, interest for the days, charges. */
    private static void quote(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject bank = bank(store, call.param("bank_id"));
        LocalDate date = date(call.param("selectedDate"));
        List<JSONObject> pis = listed(call, store, user, "piId");
        double net = 0, invoice = 0, eligible = 0, interest = 0;
        for (JSONObject pi : pis) {
            long days = ChronoUnit.DAYS.between(date, due(pi));
            if (bank == null || days <= 0) {
                call.json(new JSONObject().put("error", "error").put("msg", "The payment date must be before the due date."));
                return;
            }
            net += pi.getDouble("pi_net_amount");
            invoice += pi.getDouble("invoice_final_amount");
            eligible += eligible(pi, bank);
            interest += interest(eligible(pi, bank), bank, days);
        }
        if (pis.isEmpty()) throw new Call.Status(404, "No such payment instruction.");
        double charges = round(eligible * bank.getDouble("processing_fee") / 100);
        JSONObject first = pis.get(0);
        JSONObject piData = new JSONObject().put("invoice_currency", CURRENCY).put("symbol", SYMBOL)
                .put("invoice_final_amount", invoice).put("invoiceExchangeamount", invoice).put("pi_net_amount", net)
                .put("piExchangeamount", net).put("discounted_amount", eligible).put("eligibleExchangeamount", eligible)
                .put("bankotherCharges", charges).put("bankotherChargesExchange", charges)
                .put("banktotalInterestAmount", round(interest)).put("bankExchangetotalInterestAmount", round(interest))
                .put("interestPercentage", rate(bank))
                .put("seller_name", store.find("users", "id", first.getString("seller_id")).getString("name"))
                .put("buyer_name", store.find("users", "id", first.getString("buyer_id")).getString("name"));
        JSONObject bankData = new JSONObject()
                .put("basic_configuration", new JSONObject().put("bank_base_rate", bank.getDouble("bank_base_rate")))
                .put("discounting_fees", new JSONArray().put(new JSONObject().put("name", "Processing fee")
                        .put("value", bank.getString("processing_fee")).put("type", "percentage")
                        .put("description", "Of the eligible amount").put("tax_details", new JSONArray())));
        call.json(new JSONObject().put("error", "success").put("msg", new JSONObject().put("piData", piData).put("bankData", bankData)
                .put("getDefaultCurrency", CURRENCY).put("defaultSymbol", SYMBOL).put("eligibilty", bank.getString("eligibility"))
                .put("upfront", bank.getString("upfront")).put("simpleInterest", bank.getString("simple_interest"))
                .put("manualDiscounting", bank.getDouble("manual_discounting")).put("cashSlabName", bank.getString("cash_slab"))));
    }

    private static void storeRequest(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject bank = bank(store, call.has("bank_id") ? call.param("bank_id") : call.param("bankId"));
        LocalDate date = date(call.param("payment_date"));
        List<JSONObject> pis = listed(call, store, user, "pi_id");
        synchronized (store) {
            for (JSONObject pi : pis.isEmpty() ? java.util.Collections.<JSONObject>singletonList(null) : pis) {
                String refusal = refusal(store, user, pi, bank, date);
                if (refusal != null) {
                    call.json(new JSONObject().put("error", "error").put("msg", refusal.substring(refusal.indexOf('@') + 1)));
                    return;
                }
                double eligible = eligible(pi, bank);
                long days = ChronoUnit.DAYS.between(date, due(pi));
                store.list("financingRequests").put(new JSONObject().put("uuid", store.newUuid())
                        .put("discountingId", "DR-" + store.newId()).put("pi_uuid", pi.getString("pi_uuid"))
                        .put("bank_id", bank.getString("id")).put("user_id", user.getString("id")).put("status", "1")
                        .put("discountingDate", date.toString()).put("loan_amount", eligible).put("days", days)
                        .put("interest", interest(eligible, bank, days)).put("charges", round(eligible * bank.getDouble("processing_fee") / 100))
                        .put("credit_to", call.param("credit_to")).put("maker_approved_by", "").put("isbkash", 0));
                JSONObject limit = limitOf(store, user, bank);
                limit.put("utilised", limit.getDouble("utilised") + eligible);
            }
        }
        JSONObject dashboard = new JSONObject().put("getDefaultSymbol", SYMBOL)
                .put("msg", new JSONArray().put(new JSONObject().put("EligibleLoanAmt", eligibleTotal(store, user, bank, date))));
        call.json(new JSONObject().put("error", "success").put("msg", "Your financing request has been submitted.")
                .put("dashboard", dashboard));
    }

    // ---- financing requests, loan ----

    private static void requestList(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        String status = call.param("invoiceStatus[]"), search = call.param("search").toLowerCase(Locale.ROOT);
        String[] range = call.param("invoiceDate").split(" - ");
        int page = call.param("page").isEmpty() ? 1 : Integer.parseInt(call.param("page"));
        JSONArray rows = new JSONArray();
        JSONArray requests = store.list("financingRequests");
        for (int i = requests.length() - 1; i >= 0; i--) {
            JSONObject request = requests.getJSONObject(i);
            JSONObject row = requestRow(store, request);
            LocalDate on = LocalDate.parse(request.getString("discountingDate"));
            if (!request.getString("user_id").equals(user.getString("id"))
                    || !status.isEmpty() && !STATUS[request.getInt("status")].equalsIgnoreCase(status)
                    || !(row.getString("pi_number") + " " + row.getString("invoice_number") + " " + row.getString("discountingId")
                    + " " + row.getString("buyer_name") + " " + row.getString("seller_name")).toLowerCase(Locale.ROOT).contains(search)
                    || range.length == 2 && (on.isBefore(date(range[0])) || on.isAfter(date(range[1])))) continue;
            rows.put(row);
        }
        call.json(new JSONObject().put("iReqData", new JSONObject().put("current_page", page).put("total", rows.length())
                .put("data", Store.page(rows, page, 15))));
    }

    private static JSONObject requestRow(Store store, JSONObject request) throws JSONException {
        JSONObject pi = store.find("financePis", "pi_uuid", request.getString("pi_uuid"));
        return new JSONObject().put("uuid", request.getString("uuid")).put("pi_uuid", pi.getString("pi_uuid"))
                .put("pi_number", pi.getString("pi_number")).put("invoice_number", pi.getString("invoice_number"))
                .put("invoice_uuid", pi.getString("invoice_uuid"))
                .put("buyer_name", store.find("users", "id", pi.getString("buyer_id")).getString("name"))
                .put("seller_name", store.find("users", "id", pi.getString("seller_id")).getString("name"))
                .put("invoiceAmt", pi.getString("invoice_final_amount")).put("net_pi_amount", pi.getString("pi_net_amount"))
                .put("loanAmount", request.getString("loan_amount")).put("dueDate", pi.getString("due_date"))
                .put("discountingDate", request.getString("discountingDate")).put("discountingId", request.getString("discountingId"))
                .put("status", request.getString("status")).put("symbol", SYMBOL).put("bank_id", request.getString("bank_id"))
                .put("isbkash", request.getInt("isbkash")).put("req_id", request.optString("req_id"))
                .put("dealer_code", request.optString("dealer_code")).put("transaction_date", request.optString("transaction_date"))
                .put("cbs_remark_data", new JSONArray().put(new JSONObject().put("responseMessage", request.optString("response_message"))));
    }

    private static void loanModal(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject request = store.find("financingRequests", "uuid", call.param("uuid"));
        if (request == null || !request.getString("user_id").equals(user.getString("id"))) throw new Call.Status(404, "No such loan.");
        JSONObject pi = store.find("financePis", "pi_uuid", request.getString("pi_uuid"));
        JSONObject bank = bank(store, request.getString("bank_id"));
        JSONObject loan = new JSONObject().put("symbol", SYMBOL).put("bank_id", bank.getString("id"))
                .put("loan_amount", request.getString("loan_amount")).put("interest_percentage", rate(bank))
                .put("interest_rate", rate(bank)).put("other_charges", request.getString("charges"))
                .put("loan_date", request.getString("discountingDate")).put("status", request.getString("status"))
                .put("eligibility_percentage", bank.getString("eligibility")).put("upfront", bank.getString("upfront"))
                .put("maker_approved_by", request.getString("maker_approved_by")).put("invoice_due_date", pi.getString("due_date"))
                .put("pi_uuid", pi.getString("pi_uuid")).put("pi_number", pi.getString("pi_number"))
                .put("invoiceNumber", pi.getString("invoice_number"))
                .put("sellerName", store.find("users", "id", pi.getString("seller_id")).getString("name"))
                .put("interest_adjustment", "0").put("interest_adjustment_cal", request.getString("interest"))
                .put("interest_adj_remark", "").put("checker2_rejected_by", "").put("lon_remark", "");
        JSONArray fees = new JSONArray().put(new JSONObject().put("id", "1").put("loan_id", request.getString("uuid"))
                .put("name", "Processing fee").put("value", bank.getString("processing_fee")).put("type", "value")
                .put("description", "Of the eligible amount").put("bank_id", bank.getString("id"))
                .put("loan_amount", request.getString("loan_amount")).put("total_per", request.getString("charges"))
                .put("total_value", request.getString("charges")).put("fi_type", "1").put("tax_details", "[]"));
        call.json(new JSONObject().put("symbol", SYMBOL).put("getLoanDetails", loan).put("vatDetails", fees));
    }

    // ---- drawdown ----

    private static void saveDrawdown(Call call, Store store) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject anchor = store.find("users", "uuid", call.param("buyer_uuid"));
        JSONObject reply = new JSONObject();
        synchronized (store) {
            JSONObject limit = anchor == null ? null : odLimit(store, user, user.getString("company_id"), anchor.getString("id"));
            double amount;
            try {
                amount = Double.parseDouble(call.param("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (limit == null) {
                reply.put("status", "false").put("message", "No OD limit is set for the selected anchor.");
            } else if (store.find("drawdowns", "invoice_number", call.param("invoice_number")) != null) {
                reply.put("error", "error").put("invoice_numberErr", "The invoice number has already been taken.");
            } else if (amount <= 0) {
                reply.put("status", "false").put("message", "Enter a drawdown amount above zero.");
            } else if (amount > available(limit, "od_limit")) {
                reply.put("status", "false").put("message", "The drawdown amount exceeds the available limit of "
                        + money(available(limit, "od_limit")) + ".");
            } else {
                limit.put("utilised", limit.getDouble("utilised") + amount);
                JSONObject receipt = new JSONObject().put("request_id", "DD-" + store.newId()).put("created_at", AuthApi.now())
                        .put("distributor_code", "JD-" + user.getString("company_id")).put("dealer_name", user.getString("name"))
                        .put("od_amount", call.param("currency") + " " + money(amount)).put("response_message", "Successful");
                store.list("drawdowns").put(new JSONObject(receipt.toString()).put("user_id", user.getString("id"))
                        .put("anchor_id", anchor.getString("id")).put("invoice_number", call.param("invoice_number"))
                        .put("amount", amount).put("currency", call.param("currency")).put("credit_to", call.param("credit_to"))
                        .put("remarks", call.param("remarks")));
                reply.put("status", "success").put("resp", receipt);
            }
        }
        call.json(reply);
    }

    private static JSONObject odLimit(Store store, JSONObject user, String companyId, String anchorId) throws JSONException {
        if (!user.getString("company_id").equals(companyId)) return null;
        JSONArray limits = store.list("drawdownLimits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            if (limit.getString("distributor_id").equals(companyId) && limit.getString("anchor_id").equals(anchorId)) return limit;
        }
        return null;
    }

    // ---- helpers ----

    /** The user's PIs: a seller's as seller, a distributor's as buyer. */
    private static List<JSONObject> pisOf(Store store, JSONObject user) throws JSONException {
        String side = "distributor".equals(user.getString("user_type")) ? "buyer_id" : "seller_id";
        List<JSONObject> out = new ArrayList<>();
        JSONArray pis = store.list("financePis");
        for (int i = 0; i < pis.length(); i++) {
            if (pis.getJSONObject(i).getString(side).equals(user.getString("id"))) out.add(pis.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject myPi(Store store, JSONObject user, String uuid) throws JSONException {
        for (JSONObject pi : pisOf(store, user)) if (pi.getString("pi_uuid").equals(uuid)) return pi;
        return null;
    }

    /** The user's PIs named by the fields "name" (one) or "name[0]", "name[1]"... */
    private static List<JSONObject> listed(Call call, Store store, JSONObject user, String name) throws JSONException {
        List<String> uuids = new ArrayList<>();
        if (call.has(name)) uuids.add(call.param(name));
        for (int i = 0; call.has(name + "[" + i + "]"); i++) uuids.add(call.param(name + "[" + i + "]"));
        List<JSONObject> out = new ArrayList<>();
        for (String uuid : uuids) {
            JSONObject pi = myPi(store, user, uuid);
            if (pi != null) out.add(pi);
        }
        return out;
    }

    private static boolean activeRequest(Store store, String piUuid) throws JSONException {
        JSONArray requests = store.list("financingRequests");
        for (int i = 0; i < requests.length(); i++) {
            JSONObject request = requests.getJSONObject(i);
            if (request.getString("pi_uuid").equals(piUuid) && !STATUS[request.getInt("status")].contains("Reject")) return true;
        }
        return false;
    }

    private static double eligibleTotal(Store store, JSONObject user, JSONObject bank, LocalDate date) throws JSONException {
        JSONObject limit = limitOf(store, user, bank);
        double sum = 0;
        for (JSONObject pi : pisOf(store, user)) if (tabOf(store, pi, bank, date) == 1) sum += eligible(pi, bank);
        return Math.max(0, Math.min(sum, limit == null ? 0 : available(limit, "limit")));
    }

    private static JSONObject limitOf(Store store, JSONObject user, JSONObject bank) throws JSONException {
        JSONArray limits = store.list("financeLimits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.getJSONObject(i);
            if (limit.getString("user_id").equals(user.getString("id")) && limit.getString("bank_id").equals(bank.getString("id"))) {
                return limit;
            }
        }
        return null;
    }

    private static JSONObject bank(Store store, String id) throws JSONException {
        return store.find("banks", "id", id);
    }

    private static JSONArray accountsOf(Store store, String userId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray accounts = store.list("bankAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("user_id").equals(userId)) out.put(accounts.getJSONObject(i));
        }
        return out;
    }

    private static double available(JSONObject limit, String field) throws JSONException {
        return limit.getDouble(field) - limit.getDouble("utilised");
    }

    private static double rate(JSONObject bank) throws JSONException {
        return bank.getDouble("bank_base_rate") + bank.getDouble("manual_discounting");
    }

    private static double eligible(JSONObject pi, JSONObject bank) throws JSONException {
        return round(pi.getDouble("pi_net_amount") * bank.getDouble("eligibility") / 100);
    }

    /** Simple interest on the amount at the bank's rate for the days, on a 365-day year. */
    private static double interest(double amount, JSONObject bank, long days) throws JSONException {
        return round(amount * rate(bank) / 100 * days / 365);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%,.2f", value);
    }

    private static LocalDate due(JSONObject pi) throws JSONException {
        return LocalDate.parse(pi.getString("due_date"));
    }

    /** A date as the app sends it: "dd MMM yyyy" with or without its spaces. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.replace(" ", ""), APP_DATE);
        } catch (DateTimeParseException e) {
            throw new Call.Status(422, "The date " + text + " is not valid.");
        }
    }

    /** Seed values "+45d" / "-5d" become dates that many days from today (yyyy-MM-dd). */
    private static void datesFromToday(Store store) throws JSONException {
        for (String name : new String[]{"financePis", "financingRequests"}) {
            JSONArray items = store.list(name);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                List<String> keys = new ArrayList<>();
                for (Iterator<String> it = item.keys(); it.hasNext(); ) keys.add(it.next());
                for (String key : keys) {
                    String value = String.valueOf(item.get(key));
                    if (value.matches("[+-]\\d+d")) {
                        item.put(key, LocalDate.now().plusDays(Long.parseLong(value.substring(0, value.length() - 1))).toString());
                    }
                }
            }
        }
    }
}

/*
 * Stand-in server: invoices (list "invoices"). Lists by status tab per role and view, the detail per
 * role, the seller's approve / delete, the buyer's approve, reject with remarks, the approve popup's
 * details and the payment instruction it stores (list "pis", see PiApi), holidays and the due-date
 * change, the associated buyers, and creating / editing an invoice.
 *
 * Parties are companies (the users' company_id): an invoice's seller_id sells to its buyer_id (a seller
 * to a buyer, or a buyer in Seller view - "anchor" - to a distributor); created_by / updated_by are
 * users. Status codes: 0 created, 1 submitted, 2 internal reject, 3 pending (second) approval, 4/6
 * rejected, 5 approved, 7 partially paid, 8 paid, 9 approved and financed by the bank (due date
 * editable within its terms), 10 paid by the bank.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class InvoiceApi {

    static final int PAGE_SIZE = 15;

    static void register(Router router, Store store) throws Exception {
        store.load("invoices.json");

        // Lists: the sell side (seller, anchor) and the buy side (buyer, distributor)
        router.get("sellerInvoiceByStatus/{status}", call -> list(call, store, "seller_id", "seller"));
        router.get("anchorInvoiceByStatus/{status}", call -> list(call, store, "seller_id", "buyer"));
        router.get("buyerInvoiceByStatus/{status}", call -> list(call, store, "buyer_id", "buyer"));
        router.get("distributor/invoice/{status}", call -> list(call, store, "buyer_id", "distributor"));

        router.get("invoice/{uuid}", call -> call.json(detail(store, own(call, store, "seller_id", "seller"))));
        router.get("anchor/createInvoice/{uuid}", call -> call.json(detail(store, own(call, store, "seller_id", "buyer"))));
        router.get("buyer/invoice/{uuid}", call -> call.json(detail(store, own(call, store, "buyer_id", "buyer"))));
        router.get("distributor/invoiceid/{uuid}", call -> call.json(detail(store, own(call, store, "buyer_id", "distributor"))));

        router.get("seller/invoice/approve/{uuid}", call -> {
            JSONObject invoice = own(call, store, "seller_id", "seller");
            if (!"0".equals(invoice.optString("status"))) {
                call.json(result("error", "Only a created invoice can be approved."));
                return;
            }
            change(store, invoice, call.requireUser(), "1");
            call.json(result("success", "Invoice approved and submitted to the buyer."));
        });
        router.post("buyer/invoice/approve", call -> {
            JSONObject invoice = find(call, store, "buyer_id", "buyer", call.param("invoice_uuid"));
            String next = "1".equals(invoice.optString("status")) ? "3" : "3".equals(invoice.optString("status")) ? "5" : null;
            if (next == null) {
                call.json(result("error", "This invoice is not awaiting approval."));
                return;
            }
            change(store, invoice, call.requireUser(), next);
            call.json(result("success", "Invoice approved successfully."));
        });
        router.get("seller/invoice/destroy/{uuid}", call -> {
            store.remove("invoices", own(call, store, "seller_id", null));
            call.json(result("success", "Invoice deleted successfully."));
        });

        router.post("seller/invoice/reject", call -> reject(call, store, "seller_id", "seller", "2"));
        router.post("anchor/invoice/reject", call -> reject(call, store, "seller_id", "buyer", "2"));
        router.post("buyer/invoice/reject", call -> reject(call, store, "buyer_id", "buyer", "4"));
        router.post("distributor/invoice/reject", call -> reject(call, store, "buyer_id", "distributor", "4"));

        // The approve popup: the payer's view of the invoice, then the payment instruction it stores
        for (String prefix : new String[]{"buyer", "anchor", "distributor"}) {
            String side = prefix.equals("anchor") ? "seller_id" : "buyer_id", role = prefix.equals("anchor") ? "buyer" : prefix;
            router.post(prefix + "/invoice/invoiceDetails", call -> approveDetails(call, store, side, role));
            router.post(prefix + "/piListing/store", call -> storePi(call, store, side, role));
        }

        router.post("buyer/invoice/changeDueDate", call -> changeDueDate(call, store));

        router.get("seller/associateBuyer", call -> associates(call, store, "buyer"));
        router.get("anchor/associateBuyer", call -> associates(call, store, "distributor"));
        router.post("seller/invoice/store", call -> save(call, store, null));
        router.post("anchor/invoice/store", call -> save(call, store, null));
        router.post("seller/invoice/update/{uuid}", call -> save(call, store, own(call, store, "seller_id", "seller")));
        router.post("anchor/invoice/update/{uuid}", call -> save(call, store, own(call, store, "seller_id", "buyer")));
    }

    static JSONObject result(String error, String msg) throws Exception {
        return new JSONObject().put("error", error).put("msg", msg);
    }

    /** The invoice of the path's uuid where the user is the given party; 404 otherwise. */
    private static JSONObject own(Call call, Store store, String party, String role) throws Exception {
        return find(call, store, party, role, call.vars.get("uuid"));
    }

    /** The invoice where the user, of the role the path is for (null: any), is the given party; 404 otherwise. */
    private static JSONObject find(Call call, Store store, String party, String role, String uuid) throws Exception {
        JSONObject invoice = store.find("invoices", "uuid", uuid);
        if (invoice == null || !invoice.optString(party).equals(roleUser(call, role).getString("company_id"))) {
            throw new Call.Status(404, "Invoice not found.");
        }
        return invoice;
    }

    /** The session's user; a path of another role (buyer/..., distributor/...) is not found for it. */
    static JSONObject roleUser(Call call, String role) throws Exception {
        JSONObject user = call.requireUser();
        if (role != null && !role.equals(user.optString("user_type"))) throw new Call.Status(404, "Not found.");
        return user;
    }

    /**
     * The status codes a tab name stands for. The buy side never sees what the seller has not
     * submitted; the seller sees the buyer's pending approval as submitted, bank-financed invoices
     * (9, 10) as financed, and 10 is paid to the buyer.
     */
    private static List<String> codes(String tab, boolean sellSide) {
        switch (tab.replace('+', ' ')) {
            case "Created": return sellSide ? Arrays.asList("0") : new ArrayList<>();
            case "Submitted": return sellSide ? Arrays.asList("1", "3") : Arrays.asList("1");
            case "Internal Reject": return sellSide ? Arrays.asList("2") : new ArrayList<>();
            case "Pending Approval": return Arrays.asList("3");
            case "Rejected": return Arrays.asList("4", "6");
            case "Approved": return sellSide ? Arrays.asList("5") : Arrays.asList("5", "9");
            case "Financed": return Arrays.asList("9", "10");
            case "Paid": return sellSide ? Arrays.asList("7", "8") : Arrays.asList("7", "8", "10");
            default: return new ArrayList<>();
        }
    }

    private static void list(Call call, Store store, String party, String role) throws Exception {
        String company = roleUser(call, role).getString("company_id");
        boolean sellSide = party.equals("seller_id");
        List<String> codes = codes(call.vars.get("status"), sellSide);
        JSONArray matches = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("invoices");
            for (int i = 0; i < all.length(); i++) {
                JSONObject invoice = all.getJSONObject(i);
                if (!invoice.optString(party).equals(company) || !codes.contains(invoice.optString("status"))) continue;
                JSONObject shown = withParties(store, invoice);
                if (matches(call.param("search"), shown, "invoice_number", "purchase_order_number", "buyerName", "sellerName")
                        && inRange(call.param("invoiceDate"), invoice.optString("created_at"))) {
                    matches.put(shown);
                }
            }
        }
        call.json(new JSONObject().put("data", page(matches, call.param("page"))));
    }

    /** Whether any of the fields contains the search text (ignoring case); an empty search matches all. */
    static boolean matches(String search, JSONObject item, String... fields) {
        if (search.trim().isEmpty()) return true;
        for (String field : fields) {
            if (item.optString(field).toLowerCase().contains(search.trim().toLowerCase())) return true;
        }
        return false;
    }

    /** Whether a "yyyy-MM-dd..." date lies in the filter "dd MMM yyyy - dd MMM yyyy" (a side may be "-" or empty). */
    static boolean inRange(String filter, String date) {
        String[] ends = filter.split(" - ", -1);
        if (ends.length != 2 || date.length() < 10) return true;
        String day = date.substring(0, 10);
        String from = iso(ends[0].trim()), to = iso(ends[1].trim());
        return (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0);
    }

    /** "dd MMM yyyy" as "yyyy-MM-dd", or null when it is no date. */
    static String iso(String display) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(display));
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    static JSONArray page(JSONArray all, String page) throws Exception {
        return Store.page(all, page.matches("\\d+") ? Math.max(Integer.parseInt(page), 1) : 1, PAGE_SIZE);
    }

    /** A user of the company (the first), whose company name and uuid stand for the company. */
    static JSONObject user(Store store, String company) throws Exception {
        JSONObject user = store.find("users", "company_id", company);
        return user != null ? user : new JSONObject();
    }

    /**
     * A copy of the invoice with the names, uuids and addresses of both parties, its items also
     * giving their discount percentage as "discount".
     */
    static JSONObject withParties(Store store, JSONObject invoice) throws Exception {
        JSONObject out = new JSONObject(invoice.toString());
        JSONArray items = out.optJSONArray("invoice_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            items.getJSONObject(i).put("discount", items.getJSONObject(i).optString("discount_percentage"));
        }
        for (String side : new String[]{"buyer", "seller"}) {
            JSONObject party = user(store, invoice.optString(side + "_id"));
            out.put(side + "Name", party.optString("companyName")).put(side + "Uuid", party.optString("uuid"))
                    .put(side + "Address", party.optString("address"));
        }
        return out;
    }

    /** The invoice as the detail screens read it: parties, chat partner, items and attachments. */
    private static JSONObject detail(Store store, JSONObject invoice) throws Exception {
        synchronized (store) {
            return withParties(store, invoice).put("invoiceAttachments", store.attachmentsOf("invoice", invoice.getString("uuid")));
        }
    }

    private static void change(Store store, JSONObject invoice, JSONObject user, String status) throws Exception {
        synchronized (store) {
            invoice.put("status", status).put("updated_by", user.getString("id")).put("updated_at", AuthApi.now());
        }
    }

    private static void reject(Call call, Store store, String party, String role, String status) throws Exception {
        JSONObject invoice = find(call, store, party, role, call.param("invoice_uuid"));
        if (call.param("remarks").trim().isEmpty()) {
            call.json(result("error", "The remarks field is required."));
            return;
        }
        JSONObject user = call.requireUser();
        change(store, invoice, user, status);
        synchronized (store) {
            invoice.put("reject_remark", call.param("remarks")).put("rejectedByName", user.getString("name"));
        }
        call.json(result("success", "Invoice rejected successfully."));
    }

    private static void approveDetails(Call call, Store store, String party, String role) throws Exception {
        JSONObject invoice = find(call, store, party, role, call.param("iUuid"));
        JSONObject shown = withParties(store, invoice);
        JSONObject data = new JSONObject().put("show_tds", "true");
        for (String field : new String[]{"final_amount", "sellerUuid", "buyerUuid", "original_due_date", "currency",
                "credit_to", "invoice_number", "discount_type", "tax_percentage", "discount"}) {
            data.put(field, shown.optString(field));
        }
        JSONArray accounts = new JSONArray();
        double balance = 0;
        JSONArray all = store.list("invoiceDebitAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject account = all.getJSONObject(i);
            if (!account.getString("owner").equals(call.requireUser().getString("company_id"))) continue;
            accounts.put(account);
            balance = Math.max(balance, account.getDouble("balance"));
        }
        boolean exceeded = invoice.getDouble("final_amount") > balance;
        call.json(new JSONObject().put("amountExceeded", exceeded ? "1" : "0").put("invData", data).put("accounts", accounts)
                .put("message", exceeded ? "The invoice amount exceeds the balance of your accounts. Approve anyway?" : ""));
    }

    /** Stores the payment instruction of an approved invoice (created, for the payer's checker to approve). */
    private static void storePi(Call call, Store store, String party, String role) throws Exception {
        JSONObject invoice = find(call, store, party, role, call.param("invoice_id"));
        if (!Arrays.asList("0", "1", "3").contains(invoice.optString("status"))) {
            call.json(result("error", "This invoice cannot be approved."));
            return;
        }
        JSONObject user = call.requireUser();
        double subTotal = amount(call.param("sub_total")), payable = amount(call.param("subTotalDis"));
        synchronized (store) {
            String id = store.newId();
            store.list("pis").put(new JSONObject().put("pi_id", id).put("pi_uuid", store.newUuid()).put("pi_number", "PI-" + id)
                    .put("status", "0").put("invoice_uuid", invoice.getString("uuid")).put("bank_id", invoice.optString("bankId"))
                    .put("pi_amount", String.format(Locale.ROOT, "%.2f", subTotal)).put("tds_percentage", call.param("tds"))
                    .put("tds_amount", String.format(Locale.ROOT, "%.2f", subTotal - payable))
                    .put("pi_net_amount", String.format(Locale.ROOT, "%.2f", amount(call.param("final_amount"))))
                    .put("credit_to", call.param("credit_to")).put("created_by", user.getString("id")).put("created_at", AuthApi.now()));
        }
        change(store, invoice, user, "5");
        call.json(result("success", "Payment instruction created successfully."));
    }

    static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Moves the due date of an approved invoice. With bank terms (status 9) the new date lies after
     * the original due date, within the bank's maxDaysForInvoiceDueDate, and is neither a holiday nor
     * a week-off day (week_off: 1 Saturday, 2 Sunday, 3 Friday and Saturday, 4 Saturday and Sunday);
     * otherwise (status 5) it lies after today.
     */
    private static void changeDueDate(Call call, Store store) throws Exception {
        JSONObject invoice = find(call, store, "buyer_id", "buyer", call.param("invoiceUuid"));
        String day = iso(call.param("newDueDate"));
        String status = invoice.optString("status");
        String refusal = null;
        if (day == null || !(status.equals("5") || status.equals("9"))) {
            refusal = "The due date of this invoice cannot be changed.";
        } else if (status.equals("5") && day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())) <= 0) {
            refusal = "The new due date must be after today.";
        } else if (status.equals("9")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            Calendar last = Calendar.getInstance();
            last.setTime(format.parse(invoice.getString("original_due_date")));
            last.add(Calendar.DATE, invoice.getJSONObject("bankData").getJSONObject("basic_configuration").getInt("maxDaysForInvoiceDueDate"));
            Calendar picked = Calendar.getInstance();
            picked.setTime(format.parse(day));
            if (day.compareTo(invoice.getString("original_due_date")) <= 0 || picked.after(last)) {
                refusal = "The new due date is outside the bank's terms.";
            } else if (store.data.getJSONObject("holidays").getJSONArray("dates").toString().contains("\"" + day + "\"")
                    || weekOff(store.data.getJSONObject("holidays").getString("week_off"), picked)) {
                refusal = "The new due date falls on a holiday.";
            }
        }
        if (refusal != null) {
            call.json(result("error", refusal));
            return;
        }
        change(store, invoice, call.requireUser(), status);
        synchronized (store) {
            invoice.put("due_date", day);
        }
        call.json(result("success", "Due date changed successfully."));
    }

    private static boolean weekOff(String code, Calendar day) {
        int weekDay = day.get(Calendar.DAY_OF_WEEK);
        switch (code) {
            case "1": return weekDay == Calendar.SATURDAY;
            case "2": return weekDay == Calendar.SUNDAY;
            case "3": return weekDay == Calendar.FRIDAY || weekDay == Calendar.SATURDAY;
            case "4": return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
            default: return false;
        }
    }

    /** The parties the user can invoice: every company of the given type, with its payment terms. */
    private static void associates(Call call, Store store, String type) throws Exception {
        call.requireUser();
        JSONArray out = new JSONArray();
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (!type.equals(user.optString("user_type")) || user != user(store, user.optString("company_id"))) continue;
            JSONObject terms = user.optJSONObject("configurations");
            terms = terms == null ? null : terms.optJSONObject(type);
            terms = terms == null ? null : terms.optJSONObject("other_configuration");
            out.put(new JSONObject().put("label", user.optString("companyName")).put("id", user.getString("company_id"))
                    .put("uuid", user.getString("uuid")).put("paymentTerms", terms == null ? "" : terms.optString("payment_terms")));
        }
        call.json(new JSONObject().put("buyer_list", out));
    }

    /** Creates (invoice null) or edits an invoice from the create screen's form; an edited invoice is created again. */
    private static void save(Call call, Store store, JSONObject invoice) throws Exception {
        JSONObject user = call.requireUser();
        JSONObject buyer = store.find("users", "uuid", call.param("buyer_uuid"));
        String number = call.param("invoice_number").trim();
        if (buyer == null || number.isEmpty()) {
            call.json(result("error", buyer == null ? "The buyer field is required." : "The invoice number field is required."));
            return;
        }
        synchronized (store) {
            JSONArray all = store.list("invoices");
            for (int i = 0; i < all.length(); i++) {
                JSONObject other = all.getJSONObject(i);
                if (other != invoice && number.equalsIgnoreCase(other.optString("invoice_number"))
                        && other.optString("seller_id").equals(user.getString("company_id"))) {
                    call.json(result("error", "The invoice number has already been taken.")
                            .put("invoice_numberErr", "The invoice number has already been taken."));
                    return;
                }
            }
            if (invoice == null) {
                String id = store.newId();
                invoice = new JSONObject().put("id", id).put("uuid", store.newUuid()).put("seller_id", user.getString("company_id"))
                        .put("created_by", user.getString("id")).put("created_at", AuthApi.now()).put("discount_type", "0")
                        .put("tax_percentage", "0").put("symbol", "৳");
                all.put(invoice);
            }
            JSONObject po = store.find("pos", "uuid", call.param("po_uuid"));
            JSONArray items = new JSONArray(call.param("items").isEmpty() ? "[]" : call.param("items"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("id", invoice.getString("id") + "-" + (i + 1)).put("invoice_id", invoice.getString("id"))
                        .put("tax_details", String.valueOf(item.opt("tax_details") == null ? "[]" : item.opt("tax_details")));
            }
            invoice.put("buyer_id", buyer.getString("company_id")).put("invoice_number", number).put("status", "0")
                    .put("poUuid", po == null ? "" : po.getString("uuid"))
                    .put("purchase_order_number", po == null ? "" : po.optString("purchase_order_number"))
                    .put("currency", call.param("currency")).put("due_date", call.param("due_date"))
                    .put("original_due_date", call.param("due_date")).put("delivery_address", call.param("delivery_address"))
                    .put("remarks", call.param("remarks")).put("tax_details", call.param("tax_details").isEmpty() ? "[]" : call.param("tax_details"))
                    .put("updated_by", user.getString("id")).put("updated_at", AuthApi.now()).put("invoice_items", items);
            for (String field : new String[]{"amount", "discount", "tax_amount", "final_amount"}) {
                invoice.put(field, String.format(Locale.ROOT, "%.2f", amount(call.param(field))));
            }
        }
        call.json(result("success", "Invoice saved successfully."));
    }
}

/*
 * Stand-in server: payment instructions (list "pis"; InvoiceApi stores those the approve popup makes).
 * A PI pays one invoice ("invoice_uuid"); its parties are the invoice's. Lists by status per role and
 * view, the buyer's approve / reject, and the detail per role. Status codes: 0 created, 1 approved,
 * 2 rejected, 3 submitted, 4 paid, 5 financed, 7 disbursed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class PiApi {

    private static final List<String> STATUSES = Arrays.asList("Created", "Approved", "Rejected", "Submitted", "Paid", "Financed", "", "Disbursed");

    static void register(Router router, Store store) throws Exception {
        store.load("pis.json");

        router.get("seller/piListingAPI", call -> list(call, store, "seller_id", "seller"));
        router.get("anchor/pi", call -> list(call, store, "seller_id", "buyer"));
        router.get("buyer/pi", call -> list(call, store, "buyer_id", "buyer"));
        router.get("distributor/pi", call -> list(call, store, "buyer_id", "distributor"));

        router.post("paymentInstruction", call -> detail(call, store, "seller_id", "seller"));
        router.post("buyer/paymentInstruction", call -> detail(call, store, null, "buyer"));
        router.post("distributor/paymentInstruction", call -> detail(call, store, "buyer_id", "distributor"));

        router.post("buyer/piListing/approve", call -> decide(call, store, "1"));
        router.post("buyer/piListing/reject", call -> {
            if (call.param("reject_remark").trim().isEmpty()) {
                call.json(InvoiceApi.result("error", "The reject remark field is required."));
                return;
            }
            decide(call, store, "2");
        });
    }

    /** The PI with its invoice's numbers, amounts, due date and parties, as the lists and the detail read it. */
    private static JSONObject shown(Store store, JSONObject pi) throws Exception {
        JSONObject invoice = store.find("invoices", "uuid", pi.getString("invoice_uuid"));
        JSONObject parties = InvoiceApi.withParties(store, invoice == null ? new JSONObject() : invoice);
        return new JSONObject(pi.toString()).put("uuid", pi.getString("pi_uuid")).put("invoice_id", parties.optString("id"))
                .put("invoice_number", parties.optString("invoice_number")).put("invoice_status", parties.optString("status"))
                .put("invoice_final_amount", parties.optString("final_amount")).put("invoice_amount", parties.optString("amount"))
                .put("due_date", parties.optString("due_date")).put("symbol", parties.optString("symbol"))
                .put("buyer_id", parties.optString("buyer_id")).put("seller_id", parties.optString("seller_id"))
                .put("buyer_name", parties.optString("buyerName")).put("seller_name", parties.optString("sellerName"))
                .put("buyer_address", parties.optString("buyerAddress")).put("seller_address", parties.optString("sellerAddress"))
                .put("delivery_address", parties.optString("delivery_address")).put("discount", parties.optString("discount"))
                .put("tax_amount", parties.optString("tax_amount")).put("items", parties.optJSONArray("invoice_items"));
    }

    private static void list(Call call, Store store, String party, String role) throws Exception {
        String user = InvoiceApi.roleUser(call, role).getString("company_id");
        List<String> wanted = call.params("piStatus[]");
        JSONArray matches = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("pis");
            for (int i = 0; i < all.length(); i++) {
                JSONObject pi = shown(store, all.getJSONObject(i));
                int status = Integer.parseInt(pi.getString("status"));
                if (pi.getString(party).equals(user) && wanted.contains(STATUSES.get(status))
                        && InvoiceApi.matches(call.param("search"), pi, "pi_number", "invoice_number", "buyer_name", "seller_name")
                        && InvoiceApi.inRange(call.param("piDate"), pi.optString("created_at"))) {
                    matches.put(pi);
                }
            }
        }
        call.json(new JSONObject().put("piData", new JSONObject().put("data", InvoiceApi.page(matches, call.param("page")))));
    }

    /** The PI of the request's uuid where the user, of the path's role, is the given party (null: either); 404 otherwise. */
    private static JSONObject find(Call call, Store store, String uuid, String party, String role) throws Exception {
        String user = InvoiceApi.roleUser(call, role).getString("company_id");
        JSONObject pi = store.find("pis", "pi_uuid", uuid);
        JSONObject shown = pi == null ? null : shown(store, pi);
        if (shown == null || !(party == null ? shown.getString("buyer_id").equals(user) || shown.getString("seller_id").equals(user)
                : shown.getString(party).equals(user))) {
            throw new Call.Status(404, "Payment instruction not found.");
        }
        return pi;
    }

    private static void detail(Call call, Store store, String party, String role) throws Exception {
        call.json(new JSONObject().put("piData", shown(store, find(call, store, call.param("piUuid"), party, role))));
    }

    /** The payer's checker approves or rejects a created PI (not one the same user created). */
    private static void decide(Call call, Store store, String status) throws Exception {
        JSONObject pi = find(call, store, call.param("pi_id"), "buyer_id", "buyer");
        JSONObject user = call.requireUser();
        if (!"0".equals(pi.optString("status")) || user.getString("id").equals(pi.optString("created_by"))) {
            call.json(InvoiceApi.result("error", "This payment instruction cannot be approved or rejected by you."));
            return;
        }
        synchronized (store) {
            pi.put("status", status);
            if (status.equals("2")) {
                pi.put("reject_remark", call.param("reject_remark")).put("rejectedBy", user.getString("name"))
                        .put("loanrejectiondate", AuthApi.now());
            }
        }
        call.json(InvoiceApi.result("success", status.equals("1") ? "Payment instruction approved successfully."
                : "Payment instruction rejected successfully."));
    }
}

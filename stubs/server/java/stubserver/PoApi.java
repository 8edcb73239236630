/*
 * Stand-in server: purchase orders. Lists per role and status (page of 15, search), the detail per
 * role, approve / reject (buyer, distributor), accept / decline (seller, buyer in its Seller view),
 * delete, create and edit; the associated sellers, the currency list and a PO's items.
 * A PO's buyer side is its buyer_id, its seller side its seller_id (user ids; a user acts for every
 * PO of its company). The seller side sees a PO once it is sent (not Created / Internal Reject).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class PoApi {

    /** Status codes are the indexes; list paths name them ("Internal+Reject"). */
    static final List<String> STATUSES = Arrays.asList("Created", "New", "Internal Reject", "Accepted", "Declined",
            "Invoiced", "Partially Paid", "Paid", "Financed");
    static final int PAGE_SIZE = 15;

    static void register(Router router, Store store) throws Exception {
        store.load("po.json");

        list(router, store, "buyerPOByStatus/{status}", "buyer", true);
        list(router, store, "distributor/po/{status}", "distributor", true);
        list(router, store, "sellerPOByStatus/{status}", "seller", false);
        list(router, store, "anchorPOByStatus/{status}", "buyer", false);

        detail(router, store, "buyer/po/{uuid}", "buyer", true);
        detail(router, store, "distributor/pobyuuid/{uuid}", "distributor", true);
        detail(router, store, "po/{uuid}", "seller", false);
        detail(router, store, "anchorpo/{uuid}", "buyer", false);

        for (String role : new String[]{"buyer", "distributor"}) {
            router.post(role + "/po/approve", call -> change(call, store, role, role + ".po.approve", true, 1, "Purchase order approved successfully."));
            router.post(role + "/po/reject", call -> change(call, store, role, role + ".po.reject", true, 2, "Purchase order rejected successfully."));
            router.post(role + "/po/delete", call -> change(call, store, role, role + ".po.delete", true, -1, "Purchase order deleted successfully."));
            router.get(role + "/associateSeller", call -> call.json(sellersOf(store, user(call, role))));
        }
        router.get("seller/po/approve/{uuid}", call -> change(call, store, "seller", "seller.po.approve", false, 3, "Purchase order accepted successfully."));
        router.post("seller/po/reject", call -> change(call, store, "seller", "seller.po.reject", false, 4, "Purchase order declined successfully."));
        router.get("anchor/po/approve/{uuid}", call -> change(call, store, "buyer", null, false, 3, "Purchase order accepted successfully."));
        router.post("anchor/po/reject", call -> change(call, store, "buyer", null, false, 4, "Purchase order declined successfully."));

        router.post("buyer/po/add", call -> save(call, store, "buyer"));
        router.post("distributor/createPo", call -> save(call, store, "distributor"));

        router.get("currency", call -> call.json(store.list("currencies")));

        router.get("invoice/poItem/{uuid}", call -> {
            JSONObject me = call.requireUser();
            JSONObject po = store.find("pos", "uuid", call.vars.get("uuid"));
            boolean seen = po != null && (ofCompany(store, po, me, true) || ofCompany(store, po, me, false));
            call.json(seen ? po.getJSONArray("po_items") : new JSONArray());
        });
    }

    /** The session's user, who must be of the role. */
    private static JSONObject user(Call call, String role) throws Exception {
        JSONObject me = call.requireUser();
        if (!role.equals(me.optString("user_type"))) throw new Call.Status(403, "This action is unauthorized.");
        return me;
    }

    private static boolean sameCompany(Store store, String userId, JSONObject me) throws Exception {
        JSONObject party = store.find("users", "id", userId);
        return party != null && party.optString("company_id").equals(me.optString("company_id"));
    }

    /** Whether the PO is the user's on that side (the seller side sees sent POs only). */
    private static boolean ofCompany(Store store, JSONObject po, JSONObject me, boolean buyerSide) throws Exception {
        if (buyerSide) return sameCompany(store, po.optString("buyer_id"), me);
        int status = po.optInt("status");
        return status != 0 && status != 2 && sameCompany(store, po.optString("seller_id"), me);
    }

    private static boolean allowed(JSONObject user, String permission) {
        JSONArray names = user.optJSONArray("permissions");
        for (int i = 0; names != null && i < names.length(); i++) {
            if (permission.equals(names.optString(i))) return true;
        }
        return false;
    }

    private static void list(Router router, Store store, String path, String role, boolean buyerSide) {
        router.get(path, call -> {
            JSONObject me = user(call, role);
            int status = STATUSES.indexOf(call.vars.get("status").replace('+', ' '));
            String search = call.param("search").trim().toLowerCase();
            int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
            List<JSONObject> found = new ArrayList<>();
            synchronized (store) {
                JSONArray pos = store.list("pos");
                for (int i = 0; i < pos.length(); i++) {
                    JSONObject po = pos.getJSONObject(i);
                    if (po.optInt("status") != status || !ofCompany(store, po, me, buyerSide)) continue;
                    JSONObject shown = shown(store, po, buyerSide);
                    String text = (po.optString("purchase_order_number") + " " + shown.optString("buyerName") + " "
                            + shown.optString("sellerName")).toLowerCase();
                    if (text.contains(search)) found.add(shown);
                }
            }
            found.sort(Comparator.comparingLong((JSONObject po) -> po.optLong("id")).reversed());
            call.json(new JSONObject().put("current_page", page).put("per_page", PAGE_SIZE).put("total", found.size())
                    .put("data", Store.page(new JSONArray(found), page, PAGE_SIZE)));
        });
    }

    private static void detail(Router router, Store store, String path, String role, boolean buyerSide) {
        router.get(path, call -> {
            JSONObject me = user(call, role);
            synchronized (store) {
                JSONObject po = store.find("pos", "uuid", call.vars.get("uuid"));
                if (po == null || !ofCompany(store, po, me, buyerSide)) throw new Call.Status(404, "Purchase order not found.");
                call.json(shown(store, po, buyerSide));
            }
        });
    }

    /** A PO as the app reads it: the stored one with its parties' names, currency symbol, chat partner and attachments. */
    private static JSONObject shown(Store store, JSONObject po, boolean buyerSide) throws Exception {
        JSONObject out = new JSONObject(po.toString());
        JSONObject buyer = store.find("users", "id", po.optString("buyer_id"));
        JSONObject seller = store.find("users", "id", po.optString("seller_id"));
        JSONObject currency = store.find("currencies", "code", po.optString("currency"));
        JSONObject partner = buyerSide ? seller : buyer;
        out.put("buyerName", buyer == null ? "" : buyer.optString("name")).put("buyerUuid", buyer == null ? "" : buyer.optString("uuid"))
                .put("sellerName", seller == null ? "" : seller.optString("name")).put("sellerUuid", seller == null ? "" : seller.optString("uuid"))
                .put("symbol", currency == null ? "" : currency.optString("symbol"))
                .put("chat_user_id", partner == null ? "" : partner.optString("id")).put("chat_uuid", partner == null ? "" : partner.optString("uuid"))
                .put("poAttachments", store.attachmentsOf("po", po.optString("uuid")));
        return out;
    }

    /**
     * Moves a PO of the user's side to the status "to" (-1: deletes it). Buyer-side actions take a
     * Created PO (delete also New, Internal Reject, Declined) and not one the user created himself
     * (approve, reject); seller-side actions take a New PO. A rejection needs remarks.
     */
    private static void change(Call call, Store store, String role, String permission, boolean buyerSide, int to, String done) throws Exception {
        JSONObject me = user(call, role);
        String uuid = call.vars.containsKey("uuid") ? call.vars.get("uuid") : call.param("uuid");
        String error;
        synchronized (store) {
            JSONObject po = store.find("pos", "uuid", uuid);
            int status = po == null ? -1 : po.optInt("status");
            boolean fromOk = to == -1 ? Arrays.asList(0, 1, 2, 4).contains(status) : status == (buyerSide ? 0 : 1);
            if (po == null || !ofCompany(store, po, me, buyerSide)) error = "Purchase order not found.";
            else if (permission != null && !allowed(me, permission)) error = "You do not have permission for this action.";
            else if (!fromOk) error = "This purchase order can not be changed in its present status.";
            else if ((to == 1 || to == 2) && me.optString("id").equals(po.optString("created_by"))) error = "You can not approve or reject a purchase order you created.";
            else if (to == 2 && call.param("remarks").trim().isEmpty()) error = "The remarks field is required.";
            else {
                error = null;
                if (to == -1) {
                    store.remove("pos", po);
                } else {
                    po.put("status", String.valueOf(to)).put("updated_by", me.optString("id")).put("updated_at", AuthApi.now());
                    if (to == 2 || to == 4) po.put("remarks", call.param("remarks").trim());
                }
            }
        }
        call.json(new JSONObject().put("error", error == null ? "success" : "error").put("msg", error == null ? done : error));
    }

    /** The sellers a buyer / distributor may order from, with their payment terms. */
    private static JSONObject sellersOf(Store store, JSONObject me) throws Exception {
        JSONArray sellers = new JSONArray();
        synchronized (store) {
            JSONArray partners = store.list("po_partners");
            for (int i = 0; i < partners.length(); i++) {
                JSONObject partner = partners.getJSONObject(i);
                JSONObject seller = store.find("users", "id", partner.optString("seller_id"));
                if (seller == null || !sameCompany(store, partner.optString("buyer_id"), me)) continue;
                sellers.put(new JSONObject().put("label", seller.optString("name")).put("id", seller.optString("id"))
                        .put("buyerid", partner.optString("buyer_id")).put("uuid", seller.optString("uuid"))
                        .put("paymentTerms", partner.optString("paymentTerms")));
            }
        }
        return new JSONObject().put("seller_list", sellers).put("PO_DURATION", store.data.optString("po_duration"));
    }

    /** Creates a PO (status Created) or edits one ("uuid", with the edit permission: back to Created) from the form. */
    private static void save(Call call, Store store, String role) throws Exception {
        JSONObject me = user(call, role);
        JSONArray items = new JSONArray();
        String error = null;
        for (int i = 0; call.has("name[" + i + "]"); i++) {
            String name = call.param("name[" + i + "]").trim();
            String quantity = call.param("quantity[" + i + "]");
            if (name.isEmpty() || !quantity.matches("[1-9][0-9]*")) error = "Each item needs a name and a whole quantity.";
            items.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", name).put("description", call.param("description[" + i + "]"))
                    .put("unit", call.param("unit[" + i + "]")).put("unit_price", call.param("unit_price[" + i + "]"))
                    .put("quantity", quantity).put("total", call.param("total[" + i + "]")));
        }
        String msg;
        synchronized (store) {
            boolean partner = false;
            JSONArray partners = store.list("po_partners");
            for (int i = 0; i < partners.length(); i++) {
                JSONObject p = partners.getJSONObject(i);
                partner |= p.optString("seller_id").equals(call.param("seller_id")) && sameCompany(store, p.optString("buyer_id"), me);
            }
            JSONObject po = call.param("uuid").isEmpty() ? null : store.find("pos", "uuid", call.param("uuid"));
            if (!partner) error = "Please select an associated seller.";
            else if (items.length() == 0) error = "Please add at least one item.";
            else if (!call.param("uuid").isEmpty() && !allowed(me, role + ".po.edit")) error = "You do not have permission for this action.";
            else if (!call.param("uuid").isEmpty() && (po == null || !ofCompany(store, po, me, true) || po.optInt("status") > 1)) {
                error = "This purchase order can not be edited.";
            }
            if (error != null) {
                call.json(new JSONObject().put("error", "error").put("msg", error));
                return;
            }
            if (po == null) {
                String id = store.newId();
                po = new JSONObject().put("id", id).put("uuid", store.newUuid()).put("purchase_order_number", "PO-" + AuthApi.now().substring(0, 4) + "-" + id)
                        .put("buyer_id", me.optString("id")).put("created_by", me.optString("id")).put("created_at", AuthApi.now()).put("sum", "0.00");
                store.list("pos").put(po);
                msg = "Purchase order created successfully.";
            } else {
                msg = "Purchase order updated successfully.";
            }
            for (String field : new String[]{"seller_id", "currency", "payment_terms", "delivery_address", "remarks", "start_date", "end_date",
                    "delivery_date", "amount", "final_amount"}) {
                po.put(field, call.param(field));
            }
            po.put("status", "0").put("po_items", items).put("updated_by", me.optString("id")).put("updated_at", AuthApi.now());
        }
        call.json(new JSONObject().put("error", "success").put("msg", msg));
    }
}

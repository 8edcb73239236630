/*
 * Stand-in server: the files attached to POs and invoices (list "attachments": {id, name, type
 * "po"|"invoice"|"pi", owner <uuid>, content <base64>}, seeded from attachments.json). The PO and
 * invoice details list them (Store.attachmentsOf); here they are downloaded from the file domain
 * and deleted through the deleteAttachment path of each page type.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.util.Base64;
import java.util.List;

class AttachmentApi {

    static void register(Router router, Store store) throws Exception {
        store.load("attachments.json");

        router.get("/uploads/purchase_order/{name}", call -> file(call, store, "po"));
        router.get("/uploads/invoices/{name}", call -> file(call, store, "invoice"));

        // buyer and distributor pages delete invoice files through their PO path too
        delete(router, store, "seller/po", "po");
        delete(router, store, "seller/invoice", "invoice");
        delete(router, store, "buyer/po", "po", "invoice");
        delete(router, store, "anchor/po", "po");
        delete(router, store, "anchor/invoice", "invoice");
        delete(router, store, "distributor/po", "po", "invoice");
    }

    private static void file(Call call, Store store, String type) throws Exception {
        String name = call.vars.get("name");
        JSONObject item = find(store, "name", name, List.of(type));
        if (item == null) throw new Call.Status(404, "No such file.");
        String mime = URLConnection.guessContentTypeFromName(name);
        call.send(200, mime == null ? "application/octet-stream" : mime, Base64.getDecoder().decode(item.getString("content")));
    }

    private static void delete(Router router, Store store, String prefix, String... types) {
        router.get(prefix + "/deleteAttachment/{id}", call -> {
            call.requireUser();
            JSONObject reply = new JSONObject();
            synchronized (store) {
                JSONObject item = find(store, "id", call.vars.get("id"), List.of(types));
                if (item != null && store.remove("attachments", item)) {
                    reply.put("error", "success").put("msg", "Attachment deleted successfully.");
                } else {
                    reply.put("error", "error").put("msg", "Attachment not found.");
                }
            }
            call.json(reply);
        });
    }

    /** The attachment of one of the types whose field has the value. */
    private static JSONObject find(Store store, String field, String value, List<String> types) throws Exception {
        synchronized (store) {
            JSONArray items = store.list("attachments");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (types.contains(item.optString("type")) && item.optString(field).equals(value)) return item;
            }
        }
        return null;
    }
}

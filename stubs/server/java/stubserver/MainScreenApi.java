/*
 * Stand-in server: what the main screen asks for besides logging out (AuthApi) — the user's
 * notifications and the bank's relationship officer of the user's company.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class MainScreenApi {

    static void register(Router router, Store store) throws Exception {
        store.load("main_screen.json");

        // A buyer's notifications from distributors belong to its Seller view (anchor/...), the
        // others to its Procurement view (buyer/...).
        for (String role : new String[] {"seller", "buyer", "anchor", "distributor"}) {
            router.get(role + "/notifications", call -> {
                String me = call.requireUser().getString("id");
                JSONArray mine = new JSONArray();
                synchronized (store) {
                    JSONArray all = store.list("notifications");
                    for (int i = all.length() - 1; i >= 0; i--) {
                        JSONObject item = all.getJSONObject(i);
                        JSONObject from = store.find("users", "id", item.optString("from_id"));
                        boolean fromDistributor = from != null && from.optString("user_type").equals("distributor");
                        if (item.optString("to_id").equals(me) && (!role.equals("buyer") || !fromDistributor)
                                && (!role.equals("anchor") || fromDistributor)) {
                            mine.put(new JSONObject(item.toString()).put("from_name", from == null ? "" : from.optString("name"))
                                    .put("from_uuid", from == null ? "" : from.optString("uuid")));
                        }
                    }
                }
                call.json(new JSONObject().put("notifications", mine));
            });
        }

        for (String role : new String[] {"seller", "buyer", "distributor"}) {
            router.get(role + "/rodetails", call -> {
                JSONObject user = call.requireUser();
                JSONObject officer = store.find("relationshipOfficers", "company_id", user.getString("company_id"));
                JSONObject reply = officer == null ? new JSONObject() : new JSONObject(officer.toString())
                        .put("companay_name", user.optString("companyName"));
                call.json(reply);
            });
        }
    }
}

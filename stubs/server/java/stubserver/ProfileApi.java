/*
 * Stand-in server: the logged-in user edits the profile (name, email, contact) and changes the
 * password; both take CryptLib-encrypted fields and answer encrypted {"error", "msg"}.
 */
package stubserver;

import org.json.JSONObject;

class ProfileApi {

    static void register(Router router, Store store) {
        router.post("{role}/userProfile", call -> {
            JSONObject user = call.requireUser();
            String name = call.decrypted("user_name"), email = call.decrypted("email"), contact = call.decrypted("contact");
            String error = null;
            synchronized (store) {
                JSONObject byEmail = store.find("users", "email", email);
                JSONObject byContact = contact.isEmpty() ? null : store.find("users", "contact", contact);
                if (name.isEmpty() || email.isEmpty()) error = "The name and email fields are required.";
                else if (byEmail != null && byEmail != user) error = "The email has already been taken.";
                else if (byContact != null && byContact != user) error = "The contact has already been taken.";
                else user.put("user_name", name).put("name", name).put("email", email).put("contact", contact);
            }
            call.encrypted(reply(error, "Profile updated successfully."));
        });

        router.post("{role}/updatepassword", call -> {
            JSONObject user = call.requireUser();
            String current = call.decrypted("current_password"), next = call.decrypted("new_password");
            String error = null;
            synchronized (store) {
                if (!user.getString("password").equals(current)) error = "The current password is incorrect.";
                else if (next.isEmpty()) error = "The new password field is required.";
                else if (!next.equals(call.decrypted("confirm_password"))) error = "The password confirmation does not match.";
                else user.put("password", next);
            }
            call.encrypted(reply(error, "Password changed successfully."));
        });
    }

    private static JSONObject reply(String error, String success) throws Exception {
        return new JSONObject().put("error", error == null ? "success" : "error").put("msg", error == null ? success : error);
    }
}

/*
 * Stand-in server: logging in (email + password, mobile + OTP), the reset mail, the platform
 * configuration, the user's permissions, the push token and logging out.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AuthApi {

    static void register(Router router, Store store) {
        router.post("checkEmail", call -> {
            boolean byMobile = call.has("contactNo");
            String login = byMobile ? call.decrypted("contactNo") : call.decrypted("email");
            JSONObject user = store.find("users", byMobile ? "contact" : "email", login);
            JSONObject reply = new JSONObject();
            if (user == null) {
                reply.put("status", "error").put("msg", false).put("data", byMobile
                        ? "This mobile number is not registered with us." : "This email is not registered with us.");
            } else {
                reply.put("status", "success").put("msg", true);
                if (byMobile) {
                    store.newOtp(login);
                    reply.put("data", "An OTP has been sent to your mobile number.");
                } else {
                    reply.put("data", "Please enter your password.");
                }
            }
            call.encrypted(reply);
        });

        router.post("login", call -> {
            JSONObject user = store.find("users", "email", call.decrypted("email"));
            loginReply(call, store, user, user != null && user.getString("password").equals(call.decrypted("password")),
                    "These credentials do not match our records.");
        });

        router.post("verifyOtp", call -> {
            String contact = call.decrypted("contactNo");
            JSONObject user = store.find("users", "contact", contact);
            String otp = store.otps.get(contact);
            boolean ok = user != null && otp != null && otp.equals(call.decrypted("otp"));
            if (ok) store.otps.remove(contact);
            loginReply(call, store, user, ok, "The OTP you entered is not valid.");
        });

        router.post("resendOTP", call -> {
            String contact = call.decrypted("contactNo");
            JSONObject reply = new JSONObject();
            if (store.find("users", "contact", contact) == null) {
                reply.put("status", "error").put("msg", false).put("data", "This mobile number is not registered with us.");
            } else {
                store.newOtp(contact);
                reply.put("status", "success").put("msg", true).put("data", "A new OTP has been sent to your mobile number.");
            }
            call.encrypted(reply);
        });

        router.post("password/email", call -> {
            String email = call.decrypted("email");
            JSONObject reply = new JSONObject();
            if (email.isEmpty()) {
                reply.put("error", "error").put("msg", "The email field is required.");
            } else if (store.find("users", "email", email) == null) {
                reply.put("error", "error").put("msg", "We can't find a user with that email address.");
            } else {
                store.list("passwordResets").put(new JSONObject().put("email", email).put("created_at", now()));
                reply.put("error", "success").put("msg", "We have emailed your password reset link!");
            }
            call.json(reply);
        });

        router.get("platformconfig", call -> call.encrypted(store.data.getJSONObject("platformconfig")));

        router.get("userpermission", call -> {
            JSONArray names = call.requireUser().optJSONArray("permissions");
            JSONArray reply = new JSONArray();
            for (int i = 0; names != null && i < names.length(); i++) {
                reply.put(new JSONObject().put("name", names.getString(i)));
            }
            call.encrypted(reply);
        });

        router.post("updateDeviceId", call -> {
            JSONObject user = call.requireUser();
            synchronized (store) {
                user.put("device_id", call.param("device_id")).put("register_token", call.param("register_token"))
                        .put("os_type", call.param("os_type"));
            }
            call.json(new JSONObject().put("msg", "success"));
        });

        router.post("appLogout", call -> {
            JSONObject user = call.requireUser();
            if (!user.getString("uuid").equals(call.param("uuid"))) {
                call.json(new JSONObject().put("error", "error").put("msg", "Invalid user."));
                return;
            }
            store.endSession(call.header("X-AUTH-TOKEN"));
            call.json(new JSONObject().put("error", "success").put("msg", "Logged out successfully."));
        });
    }

    /**
     * The answer to a login: the user's type and a new session token in the headers (a user has
     * one session: logging in again ends the one before), the user in the encrypted body; a
     * refused login answers with the user's type and an error body.
     */
    private static void loginReply(Call call, Store store, JSONObject user, boolean ok, String error) throws Exception {
        if (user == null) {
            call.encrypted(new JSONObject().put("status", "error").put("msg", error));
            return;
        }
        call.setHeader("X-Auth-Type", user.getString("user_type"));
        if (!ok) {
            call.encrypted(new JSONObject().put("status", "error").put("msg", error));
            return;
        }
        JSONObject reply;
        String token;
        synchronized (store) {
            store.endSessionsOf(user.getString("id"));
            token = store.startSession(user);
            reply = store.publicUser(user).put("loggedUserId", user.getString("id"))
                    .put("loggedUserUuid", user.getString("uuid")).put("last_login", user.optString("last_login"));
            user.put("last_login", now());
        }
        call.setHeader("X-Auth-Token", token);
        call.setHeader("financing", new JSONObject().put("if", true).put("df", true).toString());
        call.encrypted(reply);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}

/*
 * Stand-in for the app's own account server (not the real one): GET /user/<phone>/reset?code=..&password=..
 * sets the password of the user with that phone when the code is the last SMS code the cloud backend stand-in
 * (com.avos.avoscloud.LocalCloud) sent to that phone. Answers {"status": int, "message": String}, status 0 = done.
 */
package com.lantevia.android.stubserver;

import com.avos.avoscloud.LocalCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

public class UserServer implements HttpHandler {

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        // "", "user", "<phone>", "reset"
        if (parts.length != 4 || !"reset".equals(parts[3])) {
            StubServers.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        Map<String, String> q = StubServers.query(ex);
        String password = q.get("password");
        int status;
        String message;
        if (password == null || password.isEmpty()) {
            status = 3;
            message = "password is missing";
        } else {
            status = LocalCloud.resetPasswordBySmsCode(parts[2], q.get("code"), password);
            message = status == 0 ? "ok" : status == 1 ? "wrong SMS code" : "no user with this phone number";
        }
        try {
            StubServers.json(ex, new JSONObject().put("status", status).put("message", message).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}

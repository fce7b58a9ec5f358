package com.um.youpai;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.um.standin.server.StandInServer;
import com.um.youpai.account.UserAccount;
import com.um.youpai.net.HttpRequestTask;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.RequestManager;
import com.um.youpai.net.ResultCallback;
import com.um.youpai.net.account.RegisterRequest;
import com.um.youpai.request.LoginRequest;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

/** Test helper: sends the app's own requests to the stand-in server and waits for what it answers. */
public final class Requests {
    private Requests() {
    }

    /** Sends the request made with a new id and a callback, and returns its result bundle. */
    public static Bundle send(BiFunction<Integer, ResultCallback, HttpRequestTask> make) throws Exception {
        AtomicReference<Bundle> out = new AtomicReference<>();
        RequestManager.getInstance().enqueue(make.apply(IdGenerator.nextId(), (id, b) -> {
            out.set(b);
            return true;
        }));
        Screens.waitFor(() -> out.get() != null, 15000);
        return out.get();
    }

    /** Registers the id (phone, e-mail or name) with the password; returns the new umId. */
    public static String register(String id, String password) throws Exception {
        Bundle b = send((n, cb) -> new RegisterRequest(n, cb, new UserAccount(id, password, true, true)));
        assertEquals(b.getString("result_msg"), 0, b.getInt("result_code"));
        return b.getString("result_obj");
    }

    /** The server's answer to logging in with these credentials (0 = accepted; the app then holds the account). */
    public static int login(String id, String password) throws Exception {
        return send((n, cb) -> new LoginRequest(id, password, true, true, n, cb)).getInt("result_code");
    }

    /** Registers a fresh e-mail account and logs in with it; returns {umId, mail}. */
    public static String[] user(String name) throws Exception {
        String mail = name + System.nanoTime() + "@mail.test";
        register(mail, "secret1");
        assertEquals(0, login(mail, "secret1"));
        return new String[] { App.getInstance().getAccount().getUmId(), mail };
    }

    /** The code the server sent last to this phone or address, once there is one. */
    public static String awaitCode(String to) throws Exception {
        StandInServer server = StandInServer.shared();
        Screens.waitFor(() -> server.lastCode(to) != null, 10000);
        return server.lastCode(to);
    }
}

package com.norrebex.norrebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.LambdaServer;
import backend.Servers;
import backend.Store;
import backend.Users;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.model.ModelUserInfo;
import com.norrebex.norrebex.util.observable.UtilOb;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The servers of stubs/backend up, the store back at its seed, and the app's process-wide state fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void startServers() {
        Servers.start();
        LambdaInvokerFactory.setBackend(new LambdaServer());
        Store.INSTANCE.reset();
        Global.INSTANCE.setUserInfo(new ModelUserInfo());
        Global.INSTANCE.getCategoryList().clear();
        // A login of an earlier test would be replayed to each new list, which then loads its first page twice.
        UtilOb.userLoginRefresh.set(false);
    }

    /** A stored e-mail user (password "secret1") whose session the app holds, as after a login. */
    public static JsonObject signIn(String nick) {
        JsonObject user = Users.INSTANCE.create("3", nick + "@example.com", nick, "secret1", "");
        Global.INSTANCE.setUserInfo(Global.INSTANCE.getGson().fromJson(Users.INSTANCE.info(user), ModelUserInfo.class));
        return user;
    }

    /** From now on in this test every Lambda call fails on the way, as when no answer comes. */
    public static void callsFailOnTheWay() {
        LambdaInvokerFactory.setBackend((name, request) -> {
            throw new LambdaFunctionException("no answer from " + name);
        });
    }

    /** Runs the main looper until the condition holds, while background calls to the servers finish. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

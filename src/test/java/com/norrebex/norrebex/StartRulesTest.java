/*
 * Checks three start-up rules and one network edge case. Each test seeds the backend Store's JSON
 * tables or the shadow connectivity service, starts an activity or a LambdaConnect call under
 * Robolectric, and then uses waitFor to block until the screen or view model shows the outcome.
 * The version test edits the first versions row before Splash starts, so the dialog it waits for
 * comes from that row. The paging test grows the events table before MainActivity loads, so the
 * page sizes follow from the rows it adds. LambdaConnect answers land in the ViewModelMaster
 * passed to it and are read back through getResult and isLoading.
 */
package com.norrebex.norrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import backend.Store;
import com.google.gson.JsonObject;
import com.norrebex.norrebex.model.ModelNetworkMsg;
import com.norrebex.norrebex.network.lambda.LambdaConnect;
import com.norrebex.norrebex.view.activity.Splash;
import com.norrebex.norrebex.viewmodel.ViewModelExplore;
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules the start rests on: the version check, the server's error envelope, paging by last_id / limit. */
public class StartRulesTest extends AppTest {
    /**
     * Sets the first versions row to version code 99, with an update needed and the given is_stop
     * flag, then starts Splash and waits for its dialog. The splash must still be open afterwards,
     * because it stays behind the dialog instead of moving on.
     */
    private AlertDialog splashWithVersion(String isStop) {
        JsonObject version = Store.INSTANCE.table("versions").get(0);
        version.addProperty("version_code", 99);
        version.addProperty("is_need_update", "Y");
        version.addProperty("is_stop", isStop);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertFalse(splash.isFinishing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOlderInstallIsAskedToUpdateAndMayPutItOffOnlyWhenNotStopped() {
        AlertDialog later = splashWithVersion("N");
        assertEquals("A new version is out.", ((android.widget.TextView) later.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(later.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(android.view.View.VISIBLE, later.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Clears the remembered dialog so that the next waitFor cannot return the first dialog at
        // once.
        ShadowDialog.reset();
        AlertDialog stopped = splashWithVersion("Y");
        // With is_stop set to Y the put-off button is hidden, so updating is the only way on.
        assertEquals(android.view.View.GONE, stopped.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aServerErrorReachesTheViewModelAsCodeAndMessage() {
        ViewModelMaster viewModel = new ViewModelMaster();
        // The constructor alone sends the call, naming a function the backend rejects. The reply
        // is expected to arrive as code 9999 with the server's message, not as a thrown error.
        new LambdaConnect(RuntimeEnvironment.getApplication(), viewModel, "bs_boards", new JsonObject());
        waitFor("the answer", () -> viewModel.getResult() != null);
        assertEquals("9999", ((com.norrebex.norrebex.model.ModelNetworkMsg) viewModel.getResult()).getCode());
        assertEquals("unknown function bs_boards", ((com.norrebex.norrebex.model.ModelNetworkMsg) viewModel.getResult()).getMsg());
    }

    @Test
    public void theOffersListPagesByLastIdUntilAShortPage() {
        // Adds eleven copies of the second events row, with ids 300 to 310, so the first page
        // fills to 11 rows and its last id is 301.
        for (int id = 300; id < 311; id++) {
            JsonObject event = Store.INSTANCE.table("events").get(1).deepCopy();
            event.addProperty("id", String.valueOf(id));
            Store.INSTANCE.table("events").add(event);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor("the first page", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 11);
        ViewModelExplore explore = (ViewModelExplore) ((com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster) offers.getAdapter()).getViewModel();
        assertEquals("301", explore.getLast_id());
        assertFalse(explore.isListComplete());

        // Scrolling to row 10, the last one, asks for the next page from last_id 301. That page
        // brings 5 rows, 16 in all, and a page that short marks the list complete.
        offers.scrollToPosition(10);
        waitFor("the second page", () -> offers.getAdapter().getItemCount() == 16);
        assertTrue(explore.isListComplete());
    }

    @Test
    public void aWifiOnlyDeviceStartsAndACallFailingOnTheWayEndsItsLoading() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device has no mobile network and a connected wifi network. Start-up must not depend
        // on the mobile entry, and Splash still loads the 6 categories.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor("the next screen", splash::isFinishing);
        assertEquals(6, Global.INSTANCE.getCategoryList().size());

        ViewModelMaster viewModel = new ViewModelMaster();
        new LambdaConnect(RuntimeEnvironment.getApplication(), viewModel, "bs_update_user_follow", new JsonObject());
        // The call is expected to fail before any answer arrives. isLoading turning false and the
        // result carrying the err_network text show that the failure path both ends loading and
        // reports the error.
        waitFor("the failed call", () -> !viewModel.isLoading());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_network), ((ModelNetworkMsg) viewModel.getResult()).getMsg());
    }
}

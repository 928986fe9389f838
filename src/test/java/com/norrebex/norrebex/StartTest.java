/*
 * Walks the app's start under Robolectric. The launcher intent from the package manager must
 * resolve to Splash, and Splash fills Global's category, country and app-info lists. Splash then
 * starts Intro on a first run, or MainActivity once the init_view preference is Y, and
 * MainActivity opens on the explore tab. nextStarted reads which screen was started next. show
 * prints each screen's visible text to standard output for a reader and asserts nothing.
 */
package com.norrebex.norrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norrebex.norrebex.util.UtilData;
import com.norrebex.norrebex.view.activity.Intro;
import com.norrebex.norrebex.view.activity.Splash;
import com.norrebex.norrebex.view.dialog.DialogLogin;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J01-J03: the launcher from the manifest, the first-run intro and the main tabs. Run alone, it is the app's start. */
public class StartTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes the next started intent off the shadow application's queue, so each call consumes one
     * intent; null means nothing further was started.
     */
    static String nextStarted(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Prints the text a screen shows, one line a view, as a person would read it. */
    static void show(String title, Activity activity) {
        StringBuilder out = new StringBuilder("== " + title + "\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped along with its whole
     * subtree. Only TextViews with non-empty text are printed, buttons included, each indented two
     * spaces.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private Splash launch() {
        // Throws a NullPointerException if the package has no launcher entry, before the Splash
        // assertion is reached.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup().get();
    }

    @Test
    public void splashLoadsTheGlobalListsThenOpensTheIntroOnTheFirstRun() {
        Splash splash = launch();
        show("Splash", splash);
        waitFor("the next screen", splash::isFinishing);
        assertEquals(Intro.class.getName(), nextStarted(app));
        assertEquals(6, Global.INSTANCE.getCategoryList().size());
        assertEquals(4, Global.INSTANCE.getCountryList().size());
        assertEquals("1.0", Global.INSTANCE.getAppInfo().getVersion_name());
    }

    @Test
    public void introPagesThroughFourPagesAndIsNotShownAgain() {
        // Intro is built directly here, so the preference it writes is the only thing that changes
        // the later launch.
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Three clicks on next move from page 1 to page 4, where the start button takes over.
        for (int page = 0; page < 3; page++) {
            show("Intro page " + (page + 1), intro);
            intro.findViewById(R.id.btn_next).performClick();
        }
        show("Intro page 4", intro);
        intro.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(app));
        assertEquals("Y", UtilData.INSTANCE.getPreItemWithEver(app, "init_view"));

        // With init_view now set to Y, the same launch skips Intro and goes straight to
        // MainActivity.
        Splash splash = launch();
        waitFor("the next screen", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(app));
    }

    @Test
    public void mainTabsOpenOnExploreWithTheOffersAndAskAGuestToLogIn() {
        // Splash is launched first only to fill Global's lists, which MainActivity's tabs read.
        // The wait ends as soon as any category has loaded.
        launch();
        waitFor("the global lists", () -> Global.INSTANCE.getCategoryList().size() > 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        assertEquals(5, tabs.getAdapter().getCount());
        assertEquals(main.getFRAGMENT_EXPLORE(), tabs.getCurrentItem());
        RecyclerView offers = main.findViewById(R.id.list_bizs);
        waitFor("the offers", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 5);
        show("Main / Explore", main);

        main.findViewById(R.id.tab_2).performClick();
        assertEquals(main.getFRAGMENT_REVIEW(), tabs.getCurrentItem());
        main.findViewById(R.id.tab_1).performClick();
        // With no one signed in, the notification button shows the log-in toast and starts
        // DialogLogin instead.
        main.findViewById(R.id.actionbar_noti).performClick();
        assertEquals(app.getString(R.string.please_log_in_first), ShadowToast.getTextOfLatestToast());
        assertEquals(DialogLogin.class.getName(), nextStarted(app));

        // The first back press leaves MainActivity open; only the second one finishes it.
        main.onBackPressed();
        assertTrue(!main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

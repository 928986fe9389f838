/*
 * Checks that the stored log-in fields are written and cleared together, while a value saved with
 * setPreItemWithEver survives the clear.
 */
package com.norrebex.norrebex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedLoginIsReadBackAndClearedButTheFirstRunMarkStays() {
        // The first argument is read back under join_type and the second under the token key.
        UtilData.INSTANCE.setPreUserItem(context, "3", "user@example.com", "nick");
        UtilData.INSTANCE.setPreItemWithEver(context, "init_view", "Y");
        assertEquals("3", UtilData.INSTANCE.getPreItem(context, "join_type"));
        assertEquals("user@example.com", UtilData.INSTANCE.getPreItem(context, "token"));

        UtilData.INSTANCE.setPreUserItemClear(context);

        // A cleared key reads back as an empty string, not null.
        assertEquals("", UtilData.INSTANCE.getPreItem(context, "join_type"));
        assertEquals("Y", UtilData.INSTANCE.getPreItemWithEver(context, "init_view"));
    }
}

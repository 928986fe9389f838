/*
 * Checks that a Variable gives a new subscriber its current value first, then each later set.
 */
package com.norrebex.norrebex.util.observable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class VariableTest {
    @Test
    public void newSubscriberGetsTheCurrentValueThenEachChange() {
        // The initial false is replaced before anyone subscribes, so it never reaches the list;
        // only true and then false arrive.
        Variable<Boolean> flag = new Variable<>(false);
        flag.set(true);
        List<Boolean> seen = new ArrayList<>();
        flag.asObservable().subscribe(seen::add);
        flag.set(false);
        assertEquals(Arrays.asList(true, false), seen);
    }
}

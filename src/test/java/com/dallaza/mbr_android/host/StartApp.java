package com.dallaza.mbr_android.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the phone boots with the servers' stand-in running, the app is launched from its
 * icon, and the screen it reaches is printed. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = Phone.boot().launch();
        phone.settle();
        System.out.println("== " + phone.top().getClass().getSimpleName() + " ==\n" + phone.screen());
    }
}

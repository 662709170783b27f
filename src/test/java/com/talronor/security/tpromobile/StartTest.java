package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainScreen() throws Exception {
        Activity activity = AppLauncher.launch(null);
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertNotNull(main.findViewById(R.id.frameLayout));
        assertNotNull(main.findViewById(R.id.fab));
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }
}

package com.elrovia.qxcollect;

import com.elrovia.qxcollect.model.DaoGreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {
    @Test
    public void appOpensDatabaseAndLauncherShowsLogin() {
        assertNotNull(DaoGreen.getDb());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.btn_login));
    }
}

/*
 * Launches DragonLogoActivity and checks that it reaches the login screen within 30 s. By then
 * DragonApp.initialized must be set and GameState must hold the item definitions, dragon info, the
 * map1 scene and the task templates.
 */
package com.melrolio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.model.GameState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLoadsTheTablesAndOpensTheLoginScreen() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);

        assertTrue(DragonApp.initialized);
        assertNotNull(GameState.getItemDefinitions().get(801901));
        assertTrue(GameState.getDragonInfoMap().containsKey(101));
        // map1.config must hold exactly 15 entries, so a change to that data file changes this
        // number.
        assertEquals(15, GameState.getScene("map1.config").getCount());
        assertTrue(GameState.getTaskTemplates().size() > 0);
    }
}

package com.melrolio.dragon;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its launcher activity under Robolectric against the
 * server stand-in, prints each screen it reaches and saves a PNG of it in target/screens, then plays
 * the script named by -Dscript (lines: see Host.exec).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host(new File("target/screens"), true);
        host.start(DragonLogoActivity.class, null);
        host.show();
        host.run(Long.getLong("startMillis", 15000));
        String script = System.getProperty("script", "");
        if (!script.isEmpty())
            for (String line : Files.readAllLines(new File(script).toPath()))
                host.exec(line);
    }
}

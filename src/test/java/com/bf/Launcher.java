package com.bf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game under Robolectric, gives it the taps in -Dtaps ("x,y;x,y" in 800x480
 * game coordinates, each held -Dhold frames), and writes what the player sees to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {
    @Test
    public void run() throws Exception {
        GameDriver game = new GameDriver();
        int hold = Integer.getInteger("hold", 3);
        game.tick(60);
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isBlank()) continue;
            String[] xy = tap.split(",");
            game.hold(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()), hold).tick(40);
        }
        game.save("target/screen.png");
    }
}

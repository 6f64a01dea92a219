// Stand-in for the game's client (intermediary name kept): the current screen, world, server and
// connection, set by the example host. Not the game.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_437 field_1755;
    public class_642 currentServerEntry;
    public class_634 networkHandler;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** Shows a screen, initialising it at a fixed scaled window size. */
    public void method_1507(class_437 screen) {
        // Null stays null, unlike the game's title-screen fallback.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, 427, 240);
        }
    }

    public class_642 method_1558() {
        return currentServerEntry;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}

// Stand-in for the game's text component (intermediary name kept): plain strings only. Not the game.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_30163(String text) {
        return () -> text;
    }
}

// Stand-in for the game's client world (intermediary name kept): only its dimension key. Not the game.
package net.minecraft;

public class class_638 {
    private final class_5321 dimension;

    /** Takes a key such as "minecraft:overworld"; no namespace means "minecraft". */
    public class_638(String key) {
        int colon = key.indexOf(':');
        dimension = new class_5321(colon < 0
                ? new class_2960("minecraft", key)
                : new class_2960(key.substring(0, colon), key.substring(colon + 1)));
    }

    public class_5321 method_27983() {
        return dimension;
    }
}

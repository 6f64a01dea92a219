// Stand-in for the game's identifier (intermediary name kept). Not the game.
package net.minecraft;

/**
 * Unlike the game, invalid characters are not rejected.
 */
public record class_2960(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

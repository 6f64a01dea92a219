// Stand-in for the game's registry key (intermediary name kept). Not the game.
package net.minecraft;

public record class_5321(class_2960 method_29177) {
}

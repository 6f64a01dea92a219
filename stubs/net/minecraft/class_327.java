// Stand-in for the game's text renderer (intermediary name kept): nothing is rendered. Not the game.
package net.minecraft;

public class class_327 {
}

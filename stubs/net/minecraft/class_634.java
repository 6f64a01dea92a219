// Stand-in for the game's play network handler (intermediary name kept): prints and keeps each chat
// command instead of sending it to a server. Not the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_634 {
    public final List<String> sentCommands = new ArrayList<>();

    public void method_45730(String command) {
        sentCommands.add(command);
        System.out.println("[server] command: /" + command);
    }
}

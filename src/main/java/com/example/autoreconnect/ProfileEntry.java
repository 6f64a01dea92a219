package com.example.autoreconnect;

/** Binds a server address to the profile used while connected to it. */
public final class ProfileEntry {
    public String serverAddress = "";
    public ServerProfile profile = new ServerProfile();
}

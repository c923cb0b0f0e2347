package com.example.d3library;

import net.neoforged.fml.ModLoader;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Sets up the weaving before test discovery loads any class that a mixin targets. */
public final class WeavingSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Runs once when the session opens, before discovery; any failure stops the whole run.
            ModLoader.weave();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.lannoria.ptr;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The README start command: runs LauncherScenario (the app in its host) outside surefire. */
public final class Launcher {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LauncherScenario.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("[launcher] " + (result.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

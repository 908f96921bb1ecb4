package com.bramerel.retrika.editor;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the app under Robolectric outside surefire: "start <image folder>" starts the app
 * (AppStart), "library" runs the SDK library's example (LibraryExample).
 */
public class RunApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Class<?> run;
        if (args.length == 2 && args[0].equals("start")) {
            System.setProperty(AppStart.IMAGES_PROPERTY, args[1]);
            run = AppStart.class;
        } else if (args.length == 1 && args[0].equals("library")) {
            run = LibraryExample.class;
        } else {
            System.err.println("usage: RunApp start <image folder> | RunApp library");
            System.exit(2);
            return;
        }
        Result result = new JUnitCore().run(Request.aClass(run));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader());
            failure.getException().printStackTrace();
        }
        // Robolectric leaves non-daemon threads behind, so exec:java would wait forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

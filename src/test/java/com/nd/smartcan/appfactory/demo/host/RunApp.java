/*
 * Runs the app as a typed session: main() picks the graphics mode, drops blank location
 * properties, runs run() through JUnitCore under the Robolectric runner and exits with its status.
 * run() starts a Host, then reads one command per line and hands each to command(). Failures
 * inside a command are caught and printed, so the session goes on. After startup and after every
 * command it prints the app's new warnings and errors and then the screen text. The counter logged
 * is shared between those steps and marks how much of ShadowLog's list has already been printed.
 */
package com.nd.smartcan.appfactory.demo.host;

import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app under Robolectric, driven by typed commands: main() runs {@link #run()} outside
 * Surefire (its name matches no test pattern). The app starts at the LAUNCHER (or
 * -Dapp.activity=CLASS), with the server stand-in on loopback; then each command from the file
 * -Dapp.script names (or the keyboard) runs, and the screen is printed after it. Commands:
 * screen, tap TEXT|ID|ID[N]|CLASS[N], longtap TEXT|ID, type ID TEXT, swipe [ID] [back], link TEXT,
 * pull [ID], scroll [ID], back, wait, shot FILE.png, quit. Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) {
        // real drawing for 'shot' where android-all ships the native graphics for this machine
        String os = System.getProperty("os.name").toLowerCase().startsWith("mac") ? "mac"
                : System.getProperty("os.name").toLowerCase().startsWith("win") ? "windows" : "linux";
        // A JVM that reports amd64 and one that reports x86_64 both map to x86_64; any other
        // value, such as aarch64, is used as it stands.
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : System.getProperty("os.arch");
        // Looks for a classpath directory such as native/linux/x86_64/; if it is absent, the
        // graphics mode keeps Robolectric's default.
        if (ClassLoader.getSystemResource("native/" + os + "/" + arch + "/") != null) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        // the location stand-in's properties, empty when not given on the mvn line: its default fix
        for (String key : new String[] {"stub.location.lat", "stub.location.lng", "stub.location.address"}) {
            // The "" default makes an unset property and one given as -Dkey= with no value read
            // the same, so both end up cleared and treated as not given.
            if (System.getProperty(key, "").isEmpty()) {
                System.clearProperty(key);
            }
        }
        // run() is a @Test, so it runs under RobolectricTestRunner and gets the Android
        // environment that Host needs.
        Result r = new JUnitCore().run(RunApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        // The exit status is 1 when run() failed, including on an IOException from the script or
        // from a command.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        String activity = System.getProperty("app.activity", "");
        String script = System.getProperty("app.script", "");
        // With no -Dapp.activity, null is passed and Host picks the start activity itself.
        Host host = Host.start(activity.isEmpty() ? null
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), activity));
        // From 0, so everything logged while the app started is shown before the first screen.
        log(0);
        int logged = ShadowLog.getLogs().size();
        System.out.print(host.screenText());
        try (BufferedReader in = script.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : new BufferedReader(new FileReader(script, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                // Blank lines and # comments are neither echoed nor followed by a screen print.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // The echo puts each command above its output in the transcript; quit is echoed
                // and then ends the loop with no further screen.
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    command(host, line);
                } catch (AssertionError | RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                    if (!(e instanceof AssertionError)) {
                        e.printStackTrace(System.out);
                    }
                }
                // Prints only the entries added since the last print, then moves the counter to
                // the current size.
                log(logged);
                logged = ShadowLog.getLogs().size();
                System.out.print(host.screenText());
            }
        }
    }

    /** The app's warnings and errors logged since the given count. */
    private static void log(int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // If the list holds fewer entries than from, the sublist starts at its end and nothing
        // prints, where subList would otherwise throw.
        for (ShadowLog.LogItem item : logs.subList(Math.min(from, logs.size()), logs.size())) {
            // The check type >= WARN takes WARN, ERROR and ASSERT, and anything other than WARN is
            // printed as E/. matches() compares the whole tag, so only those two exact tags are
            // dropped.
            if (item.type >= Log.WARN && !item.tag.matches("WindowOnBackDispatcher|OverlayConfig")) {
                System.out.println("log: " + (item.type == Log.WARN ? "W/" : "E/") + item.tag + ": " + item.msg);
            }
        }
    }

    private static void command(Host host, String line) throws IOException {
        // The limit of 2 keeps spaces inside the argument: "type search hello world" gives verb
        // "type" and arg "search hello world", which becomes id "search" and text "hello world".
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            // Does nothing, because the screen is printed after every command anyway.
            case "screen":
                break;
            case "tap":
                host.tap(arg);
                break;
            case "longtap":
                host.longtap(arg);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                host.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "swipe": {
                // "swipe list back" gives id "list" with false, "swipe list" gives "list" with
                // true, and a bare "swipe back" gives an empty id with false.
                boolean back = arg.endsWith("back");
                host.swipe(back ? arg.substring(0, arg.length() - 4).trim() : arg, !back);
                break;
            }
            case "link":
                host.link(arg);
                break;
            case "pull":
                host.pull(arg);
                break;
            case "scroll":
                host.scrollToEnd(arg);
                break;
            case "back":
                host.back();
                break;
            case "wait":
                host.waitLonger();
                break;
            case "shot":
                // With no file name given, it writes screen.png and prints whatever path shot()
                // returns.
                System.out.println("wrote " + host.shot(arg.isEmpty() ? "screen.png" : arg));
                break;
            default:
                // An unknown verb prints the usage instead of throwing, and the screen is still
                // printed after it.
                System.out.println("! commands: screen, tap TEXT|ID|ID[N]|CLASS[N], longtap TEXT|ID, type ID TEXT,"
                        + " swipe [ID] [back], link TEXT, pull [ID], scroll [ID], back, wait, shot FILE.png, quit");
        }
    }
}

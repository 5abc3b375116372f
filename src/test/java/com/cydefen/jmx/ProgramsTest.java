/*
 * Runs each server program in its own JVM on the built classes and dependency jars, and checks it
 * only from outside. Started in the project root, it must answer getSystems over HTTP on its port
 * and exit soon after destroy. Started in target, it must exit with status 1 and leave no
 * NullPointerException in its log, which start writes to target/<main class>.log.
 */
package com.cydefen.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Each program started as the README starts it, in its own JVM from the project root, answers
 * getSystems on the port of its conf file and stops on SIGTERM.
 */
public class ProgramsTest {

    private static Process start(String mainClass, File directory) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/dependency").getAbsolutePath() + "/*";
        // The log file is opened by this JVM, so its relative path resolves against the project
        // root whatever directory the child runs in.
        return new ProcessBuilder(java, "-cp", classPath, mainClass).directory(directory)
                .redirectErrorStream(true).redirectOutput(new File("target/" + mainClass + ".log")).start();
    }

    private static void startAnswerAndStop(String mainClass, int port) throws Exception {
        Process process = start(mainClass, new File("."));
        try {
            String answer = null;
            // At most 120 polls 500 ms apart give a program about 60 seconds to start listening.
            for (int i = 0; i < 120 && answer == null; i++) {
                Thread.sleep(500);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/axis2/services/Service/getSystems").openConnection();
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        answer = scanner.useDelimiter("\\A").next();
                    }
                } catch (java.io.IOException notYet) {
                    // A failed connection means the program is not ready yet, unless its process
                    // has already ended.
                    assertTrue("the program ended", process.isAlive());
                }
            }
            assertTrue(answer, answer != null && answer.contains("&lt;systems name=\"All Systems\""));
        } finally {
            process.destroy();
        }
        // destroy sends SIGTERM on Unix-like systems; a program still running 30 seconds later is
        // killed and the test fails.
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail(mainClass + " did not stop on SIGTERM");
        }
    }

    @Test
    public void jsrProgramAnswersOnItsPort() throws Exception {
        startAnswerAndStop("com.cydefen.jmx.jsr.server.Main", 8081);
    }

    @Test
    public void wasProgramAnswersOnItsPort() throws Exception {
        startAnswerAndStop("com.cydefen.jmx.was.server.Main", 8080);
    }

    @Test
    public void programsWithoutTheirConfFailToStart() throws Exception {
        File directory = new File("target");
        for (String mainClass : new String[] { "com.cydefen.jmx.jsr.server.Main", "com.cydefen.jmx.was.server.Main" }) {
            Process process = start(mainClass, directory);
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                fail(mainClass + " went on running without a server");
            }
            assertEquals(1, process.exitValue());
            String log = new String(Files.readAllBytes(new File("target/" + mainClass + ".log").toPath()), "UTF-8");
            assertFalse(log, log.contains("NullPointerException"));
        }
    }
}

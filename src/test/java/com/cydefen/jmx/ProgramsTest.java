package com.cydefen.jmx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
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

    private static void startAnswerAndStop(String mainClass, int port) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = "target/classes" + File.pathSeparator + "target/dependency/*";
        Process process = new ProcessBuilder(java, "-cp", classPath, mainClass)
                .redirectErrorStream(true).redirectOutput(new File("target/" + mainClass + ".log")).start();
        try {
            String answer = null;
            for (int i = 0; i < 120 && answer == null; i++) {
                Thread.sleep(500);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/axis2/services/Service/getSystems").openConnection();
                    try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                        answer = scanner.useDelimiter("\\A").next();
                    }
                } catch (java.io.IOException notYet) {
                    assertTrue("the program ended", process.isAlive());
                }
            }
            assertTrue(answer, answer != null && answer.contains("&lt;systems name=\"All Systems\""));
        } finally {
            process.destroy();
        }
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
}

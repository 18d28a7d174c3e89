package com.torvibex.tool.start;

import com.torvibex.tool.io.TrackedFileReader;
import com.torvibex.tool.message.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * External Application Starter.
 *
 */
public final class ApplicationStarter {
    /**
     * Start a command line and optionallly wait for the process to
     * terminate.
     * <p/>
     * If the <code>waitForExit</code> parameter is true then the return
     * value will be the exit code of the process.
     * <p/>
     * The <code>environment</code> parameter if specified must contain
     * a set of environment variables in the form <code>'name=value'</code>.
     * <p/>
     * The <code>workingDirectory</code> parameter if specified will be the
     * working directory for the process. If it is <code>null</code> then
     * the working directory of the current JVM will be used.
     */
    public static Integer execute(String[] arguments, String[] environment, File workingDirectory, boolean waitForExit) throws Exception {
        // With waitForExit set, the handler runs the process on this thread, so the exit code is
        // ready when the constructor returns. Otherwise the process runs on its own thread and
        // null is returned at once.
        ProcessHandler handler;

        handler = new ProcessHandler(arguments, environment, workingDirectory, waitForExit);

        // Still null when the process could not be started or waitFor failed, because the handler
        // logs such errors instead of throwing them.
        if (waitForExit)
            return handler.getExitCode();

        return null;
    }

    /**
     * Parse a command line into an array of strings that can be used by
     * the <code>execute</code> method.
     */
    public static String[] parseCommandLine(String commandLine) {
        StringTokenizer strtok;
        String[] args;
        int count;

        // Splits on single spaces only and has no quoting, so an argument can never contain a
        // space. Runs of spaces give no empty tokens: "java  -jar a.jar" becomes ["java", "-jar",
        // "a.jar"]. An empty line gives a zero-length array.
        strtok = new StringTokenizer(commandLine, " ");

        // Counted before any token is taken, so the array is sized exactly.
        args = new String[count = strtok.countTokens()];

        for (int i = 0; i < count; i++)
            args[i] = strtok.nextToken();

        return args;
    }

    /**
     * Load the command line from the specified file name. The command
     * line is the first line in the file that is not empty and does not
     * start with a semicolon or the pound sign, which introduce comments.
     * <p/>
     * Empty lines are skipped.
     */
    public static String getCommandLineFromFile(String filename) throws Exception {
        BufferedReader input;
        String s;

        input = new BufferedReader(new TrackedFileReader(filename));

        // On exit, s is the first usable line, or null at end of file.
        while (true) {
            if ((s = input.readLine()) == null)
                break;

            if (s.length() == 0)
                continue;

            // Only a leading '#' or ';' counts. An indented comment or a line of blanks is
            // returned as the command.
            if (s.startsWith("#"))
                continue;

            if (s.startsWith(";"))
                continue;

            break;
        }

        input.close();

        return s;
    }

    /**
     * Execute a command line loaded from the specified file name.
     * <p/>
     * See <code>getCommandLineFromFile</code> for more information
     * about the expected format of the command line.
     */
    public static boolean executeFromFile(String filename) throws Exception {
        String cmdline;

        // A file with no usable line starts nothing.
        if ((cmdline = getCommandLineFromFile(filename)) == null)
            return false;

        // Runs in the file's own directory. A bare file name has no parent, so the JVM's working
        // directory is used. The result does not report whether the process succeeded.
        execute(parseCommandLine(cmdline), null, new File(filename).getParentFile(), false);

        return true;
    }

    /**
     * Keep only static methods
     */
    private ApplicationStarter() {
    }

    /**
     * Internal class to handle a subprocess
     */
    private static class ProcessHandler implements Runnable {
        private String[] arguments;
        private String[] environment;
        private File workingDirectory;
        private boolean finished;
        private Integer exitCode;

        /**
         * Fields are set before execute or the thread start, so both see them. The wait flag is
         * not kept.
         */
        private ProcessHandler(String[] args, String[] envp, File workingdir, boolean wait) {
            arguments = args;
            environment = envp;
            workingDirectory = workingdir;

            if (wait) {
                execute();
            } else {
                new Thread(this, "ApplicationProcessHandler").start();
            }
        }

        @Override
        public void run() {
            execute();
        }

        protected void execute() {
            try {
                Message.print("ApplicationStarter", "Starting command :");

                for (int i = 0; i < arguments.length; i++)
                    Message.print("ApplicationStarter", " Argument " + i + " : '" + arguments[i] + "'");

                Process process;
                process = Runtime.getRuntime().exec(arguments, environment, workingDirectory);
                // Both output streams are drained on their own threads, so the child cannot block
                // on a full pipe and stall waitFor.
                new Gobbler(process.getInputStream());
                new Gobbler(process.getErrorStream());

                exitCode = new Integer(process.waitFor());
            } catch (Exception e) {
                Message.printError("ApplicationStarter", e, "Error while running process");
            }

            // Also set after a failure, so isFinished does not mean the process succeeded.
            finished = true;
        }

        protected boolean isFinished() {
            return finished;
        }

        protected Integer getExitCode() {
            return exitCode;
        }
    }

    /**
     * Discard data read from an input stream
     */
    private static class Gobbler implements Runnable {
        private InputStream stream;

        private Gobbler(InputStream is) {
            // The thread starts here and ends when the stream reaches end of file or a read fails.
            stream = new BufferedInputStream(is);

            new Thread(this, "InputStreamGobbler").start();
        }

        @Override
        public void run() {
            try {
                while (stream.read() >= 0)
                    ;
            } catch (IOException e) {
            }
        }
    }
}

/*
 * Counts the application's running seconds on a background thread started by startCount. stopCount
 * ends the count, writes it to TimeDiaryRuntime.txt and waits for the thread.
 */
package se.cyrara.timediaryv2;

import java.io.FileNotFoundException;
import java.io.PrintWriter;

public class ProgramRunTime implements Runnable {
    private Thread thread;
    public int runTime = 0;
    private volatile boolean running = true;

    public void run() {
        while (running) {
            // The count rises before the first sleep, so it counts started seconds: stopping after
            // 2.5 seconds gives increments at 0, 1 and 2, a total of 3.
            runTime++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the counting thread
     */
    public void startCount() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Stops the counting thread and outputs the runtime to a file
     */
    public void stopCount() {
        // The thread sees this volatile flag only after its current sleep ends, so the join below
        // can wait up to about a second.
        running = false;
        try {
            PrintWriter out = new PrintWriter("TimeDiaryRuntime.txt");
            out.println("The Application ran for " + runTime + " seconds.");
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

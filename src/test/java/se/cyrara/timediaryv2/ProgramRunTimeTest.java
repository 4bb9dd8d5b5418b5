/*
 * Runs ProgramRunTime for a short while and checks the single line it writes to
 * TimeDiaryRuntime.txt.
 */
package se.cyrara.timediaryv2;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ProgramRunTimeTest {
    @Test
    public void stopCountWritesTheSecondsRun() throws Exception {
        File report = new File("TimeDiaryRuntime.txt");
        // Deleting an old report first means a leftover file cannot make the test pass.
        report.delete();
        ProgramRunTime counter = new ProgramRunTime();
        counter.startCount();
        Thread.sleep(200);
        counter.stopCount();

        String line = Files.readString(report.toPath()).trim();
        // The line must match the sentence exactly, with the seconds as digits.
        Matcher matcher = Pattern.compile("The Application ran for (\\d+) seconds\\.").matcher(line);
        assertTrue(line, matcher.matches());
        assertTrue(line, Integer.parseInt(matcher.group(1)) >= 1);
    }
}

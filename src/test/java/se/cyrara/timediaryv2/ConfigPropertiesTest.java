/*
 * Checks that the picture scaling of a new entry follows config.properties and the resize-image
 * property held by the shared Timekeeper. The file is written before any entry is created, and
 * entries are made through CreateEntryDialogTest's helpers.
 */
package se.cyrara.timediaryv2;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigPropertiesTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();
    private static File picture;

    @BeforeClass
    public static void writeConfigFile() throws IOException {
        Files.writeString(new File("config.properties").toPath(), "resize-size=100\n");
        picture = CreateEntryDialogTest.writePicture(FOLDER);
    }

    @Test
    public void pictureIsScaledToTheConfiguredSize() {
        Activity added = CreateEntryDialogTest.create("Reading", 1, 0, Rating.Work, picture);
        // Scaling 800x600 to a width of 100 keeps the 4:3 ratio: 600 * 100 / 800 = 75.
        assertEquals(100, added.getImage().getIconWidth());
        assertEquals(75, added.getImage().getIconHeight());
    }

    @Test
    public void pictureKeepsItsSizeWhenResizingIsOff() {
        Timekeeper.getInstance().properties.setProperty("resize-image", "false");
        try {
            Activity added = CreateEntryDialogTest.create("Reading", 1, 0, Rating.Work, picture);
            assertEquals(800, added.getImage().getIconWidth());
        } finally {
            // Timekeeper is one shared instance, so the flag is set back for later tests.
            Timekeeper.getInstance().properties.setProperty("resize-image", "true");
        }
    }
}

/*
 * Drives CreateEntryDialog through its components as a user would, then checks what lands in the
 * shared Timekeeper model and in config.properties. Controls are found by type and position with
 * Components, and the Create button by its bundle label. The class starts with no config file, so
 * entries are scaled to the default size of 160.
 */
package se.cyrara.timediaryv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.cyrara.timediaryv2.Components.all;
import static se.cyrara.timediaryv2.Components.button;
import static se.cyrara.timediaryv2.Components.messageShownBy;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateEntryDialogTest {
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();
    private static File picture;

    @BeforeClass
    public static void startWithoutConfigFile() throws IOException {
        // Without the file the defaults apply, which withoutConfigFileTheDefaultsAreWritten and
        // the 160x120 size checked below rely on.
        new File("config.properties").delete();
        picture = writePicture(FOLDER);
    }

    /** An 800x600 PNG in folder. */
    static File writePicture(TemporaryFolder folder) throws IOException {
        File png = folder.newFile("picture.png");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    /** The activity field and the read-only image path field; the spinners' own fields are left out. */
    private static List<JTextField> textFields(Container dialog) {
        // Comparing the exact class drops subclasses of JTextField, such as the formatted fields
        // inside JSpinner editors, so index 0 is the activity field.
        return all(dialog, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).collect(Collectors.toList());
    }

    /** Fills a new CreateEntryDialog as a user would. */
    private static CreateEntryDialog fill(String text, int hours, int minutes, Rating rating, File png) {
        CreateEntryDialog dialog = new CreateEntryDialog();
        Container content = dialog.getContentPane();
        textFields(content).get(0).setText(text);
        // The first spinner holds hours and the second minutes, in layout order.
        List<JSpinner> spinners = all(content, JSpinner.class);
        spinners.get(0).setValue(hours);
        spinners.get(1).setValue(minutes);
        all(content, JComboBox.class).get(0).setSelectedItem(rating);
        dialog.getTxtImageLocation().setText(png.getAbsolutePath());
        return dialog;
    }

    /** Fills a new CreateEntryDialog and presses Create; returns the model's last entry. */
    static Activity create(String text, int hours, int minutes, Rating rating, File png) {
        button(fill(text, hours, minutes, rating, png).getContentPane(), "CreateEntryDialog.btnCreate.text").doClick();
        // lastElement throws if the model is empty, so this only works when Create really added an
        // entry.
        return Timekeeper.getInstance().getModel().lastElement();
    }

    @Test
    public void createAddsTheEntryWithItsPictureScaled() {
        Activity added = create("Running", 2, 30, Rating.Fun, picture);

        // Exactly one entry is expected, so the shared model must be empty when this test starts.
        assertEquals(1, Timekeeper.getInstance().getModel().size());
        assertEquals("Running", added.getActivity());
        assertEquals(2, added.getTimeH());
        assertEquals(30, added.getTimeM());
        assertEquals(Rating.Fun, added.getRating());
        // The 800x600 picture scaled to the default width of 160 gives 160 x 600 / 800 = 120 in
        // height.
        assertEquals(160, added.getImage().getIconWidth());
        assertEquals(120, added.getImage().getIconHeight());
    }

    @Test
    public void createWithAFileThatIsNoPictureTellsTheUserAndStaysOpen() throws IOException {
        // The file has a picture's extension but text content, so only reading the image can fail.
        File notes = FOLDER.newFile("notes.png");
        Files.writeString(notes.toPath(), "not a picture");
        int entries = Timekeeper.getInstance().getModel().size();
        CreateEntryDialog dialog = fill("Running", 2, 30, Rating.Fun, notes);
        // It is shown so that the isVisible check below tells whether the failed create closed it.
        dialog.setVisible(true);

        assertEquals("The image could not be read", messageShownBy(button(dialog.getContentPane(), "CreateEntryDialog.btnCreate.text")));
        assertTrue(dialog.isVisible());
        assertEquals(entries, Timekeeper.getInstance().getModel().size());
        dialog.dispose();
    }

    @Test
    public void withoutConfigFileTheDefaultsAreWritten() throws IOException {
        // The test expects that building Timekeeper without a config file has written the
        // defaults.
        Timekeeper.getInstance();
        Properties written = new Properties();
        try (FileReader reader = new FileReader("config.properties")) {
            written.load(reader);
        }
        assertEquals("true", written.getProperty("resize-image"));
        assertEquals("160", written.getProperty("resize-size"));
    }

    @Test
    public void createStaysDisabledWhileTheActivityIsEmpty() {
        CreateEntryDialog dialog = new CreateEntryDialog();
        AbstractButton create = button(dialog.getContentPane(), "CreateEntryDialog.btnCreate.text");
        JTextField activity = textFields(dialog.getContentPane()).get(0);
        // A valid image path is set first, so only the activity text decides whether Create is
        // enabled.
        dialog.getTxtImageLocation().setText(picture.getAbsolutePath());
        assertFalse(create.isEnabled());

        activity.setText("Running");
        assertTrue(create.isEnabled());
        activity.setText("");
        assertFalse(create.isEnabled());
    }
}

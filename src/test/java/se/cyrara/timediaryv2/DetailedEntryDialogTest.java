/*
 * Checks DetailedEntryDialog in both modes chosen by its constructor: read-only display of an
 * entry, and editing that writes back to the Timekeeper model at the index passed in. Fields are
 * taken in layout order as activity, hours and minutes, and buttons are found by their bundle
 * labels. A failed save must show a message and leave the entry as it was.
 */
package se.cyrara.timediaryv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.cyrara.timediaryv2.Components.all;
import static se.cyrara.timediaryv2.Components.button;
import static se.cyrara.timediaryv2.Components.messageShownBy;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

public class DetailedEntryDialogTest {
    private final ImageIcon picture = new ImageIcon(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB));

    @Test
    public void showDisplaysTheEntryReadOnly() {
        Activity entry = new Activity("Reading", 1, 15, Rating.Family, picture);
        // false asks for the read-only mode.
        DetailedEntryDialog dialog = new DetailedEntryDialog(entry, false, 0);
        Container content = dialog.getContentPane();

        List<JTextField> fields = all(content, JTextField.class);
        assertEquals("Reading", fields.get(0).getText());
        assertEquals("1", fields.get(1).getText());
        assertEquals("15", fields.get(2).getText());
        for (JTextField field : fields)
            assertFalse(field.isEditable());
        JComboBox<?> rating = all(content, JComboBox.class).get(0);
        assertEquals(Rating.Family, rating.getSelectedItem());
        assertFalse(rating.isEnabled());
        assertFalse(button(content, "DetailedEntryDialog.btnSave.text").isEnabled());
        // Only the Save button is off; the other dialog button stays usable in read-only mode.
        assertTrue(button(content, "DetailedEntryDialog.btnNewButton.text").isEnabled());
        // The label shows the entry's own icon instance, not a copy or a rescaled one.
        assertSame(picture, dialog.getLblMyImage().getIcon());
    }

    @Test
    public void editSavesTheChangesAtTheEntrysIndex() {
        Timekeeper.getInstance().addActivity(new Activity("Reading", 1, 15, Rating.Family, picture));
        Timekeeper.getInstance().addActivity(new Activity("Cooking", 0, 45, Rating.Fun, picture));
        // Opens the second entry in edit mode with its index 1, so Save must write to position 1.
        DetailedEntryDialog dialog = new DetailedEntryDialog(Timekeeper.getInstance().getActivityAt(1), true, 1);
        Container content = dialog.getContentPane();

        List<JTextField> fields = all(content, JTextField.class);
        fields.get(0).setText("Cycling");
        fields.get(1).setText("2");
        fields.get(2).setText("5");
        all(content, JComboBox.class).get(0).setSelectedItem(Rating.Work);
        button(content, "DetailedEntryDialog.btnSave.text").doClick();

        Activity saved = Timekeeper.getInstance().getActivityAt(1);
        assertEquals("Cycling", saved.getActivity());
        assertEquals(2, saved.getTimeH());
        assertEquals(5, saved.getTimeM());
        assertEquals(Rating.Work, saved.getRating());
        // Entry 0 must stay untouched, which shows the save went only to the passed index; this
        // also assumes the shared model started empty.
        assertEquals("Reading", Timekeeper.getInstance().getActivityAt(0).getActivity());
    }

    @Test
    public void editWithHoursThatAreNoNumberTellsTheUserAndChangesNothing() {
        Activity entry = new Activity("Reading", 1, 15, Rating.Family, picture);
        DetailedEntryDialog dialog = new DetailedEntryDialog(entry, true, 0);
        List<JTextField> fields = all(dialog.getContentPane(), JTextField.class);
        fields.get(0).setText("Cycling");
        // "two" cannot be parsed as a whole number, so Save must refuse.
        fields.get(1).setText("two");

        assertEquals("Hours and minutes must be whole numbers", messageShownBy(button(dialog.getContentPane(), "DetailedEntryDialog.btnSave.text")));
        // The activity text typed into the field is not kept either, so a failed save changes no
        // field of the entry.
        assertEquals("Reading", entry.getActivity());
        assertEquals(1, entry.getTimeH());
    }
}

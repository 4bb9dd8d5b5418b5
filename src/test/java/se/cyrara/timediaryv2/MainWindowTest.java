/*
 * Opens MainWindow over a fresh, empty Timekeeper model and checks its list, button layout and
 * labels, the enabling of the selection actions, deleting, and saving and loading through
 * timediary.sav. Each test starts from an empty model and no save file, and presses buttons by
 * their bundle keys inside the frame that holds the list. Loading must replace Timekeeper's model
 * with the one read back and point the list at it.
 */
package se.cyrara.timediaryv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static se.cyrara.timediaryv2.Components.LANGUAGE;
import static se.cyrara.timediaryv2.Components.button;
import static se.cyrara.timediaryv2.Components.messageShownBy;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class MainWindowTest {
    private MainWindow window;
    private JFrame frame;

    @Before
    public void openWindow() {
        // The model is replaced before MainWindow is built so the window shows the empty one;
        // deleting the save file keeps Load from reading an earlier run.
        Timekeeper.getInstance().setModel(new DefaultListModel<>());
        new File("timediary.sav").delete();
        window = new MainWindow();
        // The frame is reached as the list's window ancestor, since the buttons are looked up
        // inside its content pane.
        frame = (JFrame) SwingUtilities.getWindowAncestor(window.getActivityList());
    }

    private static Activity activity(String text, int hours, int minutes, Rating rating) {
        return new Activity(text, hours, minutes, rating, new ImageIcon(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)));
    }

    private void press(String key) {
        button(frame.getContentPane(), key).doClick();
    }

    private void assertSelectionActionsEnabled(boolean enabled) {
        for (String key : new String[] { "MainWindow.btnShowEntryDetails.text", "MainWindow.btnEditEntryDetails.text",
                "MainWindow.btnDeleteEntry.text" })
            assertEquals(key, enabled, button(frame.getContentPane(), key).isEnabled());
    }

    @Test
    public void startShowsTimekeepersListAndEveryButtonFromTheBundle() {
        assertSame(Timekeeper.getInstance().getModel(), window.getActivityList().getModel());
        // Showing the frame lays it out, which gives the buttons real bounds to compare.
        frame.setVisible(true);
        Container content = frame.getContentPane();
        Rectangle visible = new Rectangle(content.getSize());
        for (String key : new String[] { "MainWindow.btnAddEntry.text", "MainWindow.btnEditEntryDetails.text",
                "MainWindow.btnShowEntryDetails.text", "MainWindow.btnDeleteEntry.text", "MainWindow.btnSave.text",
                "MainWindow.btnLoad.text", "MainWindow.mnFile.text" }) {
            AbstractButton button = button(content, key);
            // Each button's bounds are converted into content coordinates and must fit inside the
            // content pane, so no label is clipped by the layout.
            assertTrue(key + " is cut off", visible.contains(SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), content)));
        }
        // The scroll bars' arrow buttons are the only ones without a label.
        Set<String> labels = LANGUAGE.keySet().stream().map(LANGUAGE::getString).collect(Collectors.toSet());
        for (AbstractButton button : Components.all(content, AbstractButton.class))
            assertTrue(button.getText(), button.getText().isEmpty() || labels.contains(button.getText()));
        assertSelectionActionsEnabled(false);
        frame.dispose();
    }

    @Test
    public void deleteRemovesTheSelectedEntryAndDisablesTheSelectionActions() {
        Timekeeper.getInstance().addActivity(activity("Reading", 1, 0, Rating.Fun));
        Timekeeper.getInstance().addActivity(activity("Cooking", 0, 45, Rating.Family));
        window.getActivityList().setSelectedIndex(0);
        assertSelectionActionsEnabled(true);
        // Clearing the selection must disable the three actions again.
        window.getActivityList().removeSelectionInterval(0, 0);
        assertSelectionActionsEnabled(false);
        window.getActivityList().setSelectedIndex(0);

        press("MainWindow.btnDeleteEntry.text");

        assertEquals(1, Timekeeper.getInstance().getModel().size());
        assertEquals("Cooking", Timekeeper.getInstance().getActivityAt(0).getActivity());
        // After the delete nothing is selected, so the actions are off.
        assertSelectionActionsEnabled(false);
    }

    @Test
    public void loadBringsBackWhatSaveWrote() {
        Timekeeper.getInstance().addActivity(activity("Reading", 1, 15, Rating.Fun));
        Timekeeper.getInstance().addActivity(activity("Cooking", 0, 45, Rating.Family));
        press("MainWindow.btnSave.text");
        assertTrue(new File("timediary.sav").isFile());

        Timekeeper.getInstance().deleteActivity(0);
        // The model now differs from what was saved, holding "Cooking" and "Work", so Load must
        // bring back both saved entries.
        Timekeeper.getInstance().addActivity(activity("Work", 8, 0, Rating.Work));
        // A selection before loading lets the test check that Load leaves nothing selected.
        window.getActivityList().setSelectedIndex(0);
        press("MainWindow.btnLoad.text");

        DefaultListModel<Activity> loaded = Timekeeper.getInstance().getModel();
        assertSame(loaded, window.getActivityList().getModel());
        assertEquals(2, loaded.size());
        Activity first = loaded.get(0);
        assertEquals("Reading", first.getActivity());
        assertEquals(1, first.getTimeH());
        assertEquals(15, first.getTimeM());
        assertEquals(Rating.Fun, first.getRating());
        // The 160x120 icon survives the object stream with its size.
        assertEquals(160, first.getImage().getIconWidth());
        assertEquals(120, first.getImage().getIconHeight());
        assertEquals("Cooking", loaded.get(1).getActivity());
        assertEquals(Rating.Family, loaded.get(1).getRating());
        assertSelectionActionsEnabled(false);
    }

    @Test
    public void saveThatCannotWriteTellsTheUser() {
        Timekeeper.getInstance().addActivity(activity("Reading", 1, 15, Rating.Fun));
        File blocked = new File("timediary.sav");
        // A directory in the save file's place makes writing the file fail.
        assertTrue(blocked.mkdir());

        assertEquals("The diary could not be saved", messageShownBy(button(frame.getContentPane(), "MainWindow.btnSave.text")));
        // Removing the directory keeps it from blocking later saves.
        assertTrue(blocked.delete());
    }

    @Test
    public void loadWithoutASavedFileKeepsTheCurrentList() {
        Timekeeper.getInstance().addActivity(activity("Reading", 1, 15, Rating.Fun));
        DefaultListModel<Activity> before = Timekeeper.getInstance().getModel();

        press("MainWindow.btnLoad.text");

        // With no save file, Load keeps the very same model object in Timekeeper and in the list.
        assertSame(before, Timekeeper.getInstance().getModel());
        assertSame(before, window.getActivityList().getModel());
        assertEquals(1, before.size());
    }
}

package se.cyrara.timediaryv2;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Finds the controls of a window the way a user sees them: by type, in the order they were laid
 * out, and buttons by their label.
 */
final class Components {
    static final ResourceBundle LANGUAGE = ResourceBundle.getBundle("se.cyrara.timediaryv2.messages");

    private Components() {
    }

    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
        for (Component child : children) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** The first button or menu item labelled with the bundle's text for key. */
    static AbstractButton button(Container root, String key) {
        String label = LANGUAGE.getString(key);
        for (AbstractButton button : all(root, AbstractButton.class)) {
            if (label.equals(button.getText()))
                return button;
        }
        fail("no button labelled " + label);
        return null;
    }

    /** Clicks button and closes the message dialog that the click opens; returns its message, or null if none opened. */
    static Object messageShownBy(AbstractButton button) {
        Object[] message = new Object[1];
        Timer closer = new Timer(50, e -> {
            for (Window window : Window.getWindows()) {
                List<JOptionPane> panes = all(window, JOptionPane.class);
                if (window.isShowing() && !panes.isEmpty()) {
                    message[0] = panes.get(0).getMessage();
                    window.dispose();
                }
            }
        });
        closer.start();
        try {
            button.doClick();
        } finally {
            closer.stop();
        }
        return message[0];
    }
}

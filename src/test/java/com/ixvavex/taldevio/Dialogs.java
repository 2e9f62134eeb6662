package com.ixvavex.taldevio;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.function.Executable;

import com.ixvavex.taldevio.gui.MainFrame;
import com.ixvavex.taldevio.gui.Manager_MenuItem;
import com.ixvavex.util.StringManager;

/**
 * Test helper: finds what a showing window holds, so a helper thread can answer the program's modal dialogs; and
 * runs a job on the event thread and answers the dialogs it shows, in order, from a helper thread.
 * An answer is a String or {@link #choose} (typed or chosen, then OK), an Integer (the option pressed: an index
 * into the dialog's own buttons when it has them), a File (chosen in a file chooser), null (cancel), or a
 * Consumer of the dialog for the program's own dialogs.
 */
public final class Dialogs {
	/** The messages of the option panes shown, with their choices when they offer some. */
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	private Thread helper;

	private Dialogs() {
	}

	/** The value chosen in an input dialog of choices. */
	public static Object choose(Object value) {
		return new Object[] { value };
	}

	public static Dialogs answer(Executable job, Object... answers) {
		Dialogs d = new Dialogs();
		LinkedList<Object> left = new LinkedList<Object>(Arrays.asList(answers));
		Set<Window> seen = ConcurrentHashMap.newKeySet();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				seen.add(w);
		d.watch(dlg -> {
			if (seen.add(dlg) && !left.isEmpty())
				d.reply(dlg, left.removeFirst());
		});
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
			SwingUtilities.invokeAndWait(unchecked(job));
			while (!left.isEmpty())
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
			});
		});
		d.stop();
		return d;
	}

	/**
	 * Until {@link #stop}, a helper thread answers OK to every option pane shown: an input pane takes the next of the
	 * values, another pane's text fields take the next values in order.
	 */
	public static Dialogs okAll(Queue<String> values) {
		Dialogs d = new Dialogs();
		Set<JOptionPane> seen = ConcurrentHashMap.newKeySet();
		d.watch(dlg -> {
			Container content = dlg.getContentPane();
			if (content.getComponentCount() == 0 || !(content.getComponent(0) instanceof JOptionPane)
					|| !seen.add((JOptionPane) content.getComponent(0)))
				return;
			JOptionPane pane = (JOptionPane) content.getComponent(0);
			d.messages.add(String.valueOf(pane.getMessage()));
			SwingUtilities.invokeLater(() -> {
				if (pane.getWantsInput()) {
					if (!values.isEmpty())
						pane.setInputValue(values.poll());
				} else {
					for (JTextField field : findAll(pane, JTextField.class))
						if (!values.isEmpty())
							field.setText(values.poll());
				}
				pane.setValue(JOptionPane.OK_OPTION);
			});
		});
		return d;
	}

	/** Starts a helper thread doing the user's steps meanwhile; a step that fails ends it. */
	public static void user(Executable steps) {
		daemon(unchecked(steps));
	}

	/** Stops the helper thread answering the dialogs. */
	public void stop() {
		helper.interrupt();
	}

	/** Until {@link #stop}, a helper thread hands every showing dialog to the answerer, ten times a second. */
	private void watch(Consumer<JDialog> answerer) {
		helper = daemon(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing())
						answerer.accept((JDialog) w);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static Runnable unchecked(Executable e) {
		return () -> {
			try {
				e.execute();
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void reply(JDialog dlg, Object answer) {
		Component c = dlg.getContentPane().getComponent(0);
		SwingUtilities.invokeLater(() -> {
			if (answer instanceof Consumer) {
				((Consumer<JDialog>) answer).accept(dlg);
			} else if (c instanceof JFileChooser) {
				if (answer == null)
					((JFileChooser) c).cancelSelection();
				else {
					((JFileChooser) c).setSelectedFile((File) answer);
					((JFileChooser) c).approveSelection();
				}
			} else {
				JOptionPane pane = (JOptionPane) c;
				Object[] choices = pane.getSelectionValues();
				messages.add(pane.getMessage() + (choices == null ? "" : " " + Arrays.toString(choices)));
				if (answer instanceof String || answer instanceof Object[]) {
					pane.setInputValue(answer instanceof String ? answer : ((Object[]) answer)[0]);
					pane.setValue(JOptionPane.OK_OPTION);
				} else if (answer == null)
					pane.setValue(JOptionPane.CANCEL_OPTION);
				else
					pane.setValue(pane.getOptions() == null ? answer : pane.getOptions()[(Integer) answer]);
			}
		});
	}

	/** The components of a type under c (menus included), in layout order. */
	public static <T> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
			if (child instanceof JMenu)
				found.addAll(findAll(((JMenu) child).getPopupMenu(), type));
		}
		return found;
	}

	/** Picks a menu item of the main window by its string id, through the submenus named before it. */
	public static void click(String... ids) {
		click(MainFrame.getInstance().getJMenuBar(), ids);
	}

	/** Picks a menu item by its string id, through the submenus named before it. */
	public static void click(JMenuBar bar, String... ids) {
		Container c = bar;
		for (int i = 0; i < ids.length - 1; i++)
			c = ((JMenu) button(c, StringManager.getSringById(ids[i]))).getPopupMenu();
		button(c, StringManager.getSringById(ids[ids.length - 1])).doClick();
	}

	/** Right-clicks the component at (x, y) and picks the item of the popup it shows. */
	public static void popup(Component c, int x, int y, String item) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, true, MouseEvent.BUTTON3));
		for (Window w : Window.getWindows())
			for (JPopupMenu menu : findAll(w, JPopupMenu.class))
				if (menu.isShowing()) {
					menu.setVisible(false);
					button(menu, item).doClick();
					return;
				}
		throw new AssertionError("no popup");
	}

	/** The button (or menu item) under c with this text. */
	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : findAll(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The item (menu item or tool button) the program keeps under this id. */
	public static AbstractButton item(String id) {
		return (AbstractButton) Manager_MenuItem.getItemById(id).iterator().next();
	}

	/** Waits up to 20 s for a showing component of this type, in a window of windowType. */
	public static <T extends Component> T await(Class<? extends Window> windowType, Class<T> type) {
		for (int i = 0; i < 200; i++) {
			T c = shown(windowType, type);
			if (c != null)
				return c;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return null;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** A showing component of this type, in a showing window of windowType, or null. */
	public static <T extends Component> T shown(Class<? extends Window> windowType, Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (windowType.isInstance(w) && w.isShowing()) {
				T c = find(w, type);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	/** The first component of this type in c (c included), or null. */
	public static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c) && c.isShowing())
			return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

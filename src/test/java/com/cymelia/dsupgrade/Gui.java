package com.cymelia.dsupgrade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Finds and drives the program's windows the way a user would, from outside the EDT. */
final class Gui {

	static final long TIMEOUT_MS = 60000;

	private Gui() {
	}

	/** Runs on the EDT and waits for the result. */
	static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> failure = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					failure.set(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
		return result.get();
	}

	/**
	 * Queues a mouse click (press, release, click) in the middle of the button, so action and mouse
	 * listeners both see it; a modal dialog that opens on it does not block the caller.
	 */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(() -> {
			int x = button.getWidth() / 2;
			int y = button.getHeight() / 2;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_CLICKED ? 0 : InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	/** Waits until the condition (checked on the EDT) holds. */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(onEdt(condition))) {
				return;
			}
			sleep(100);
		}
		throw new AssertionError("Timed out waiting for " + what);
	}

	/** Waits for a showing window of the type. */
	static <W extends Window> W window(Class<W> type) {
		return window(type, w -> true);
	}

	/** Waits for a showing window of the type that passes the test. */
	static <W extends Window> W window(Class<W> type, Predicate<W> test) {
		AtomicReference<W> found = new AtomicReference<>();
		waitFor("a showing " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && test.test(type.cast(w))) {
					found.set(type.cast(w));
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	static boolean showing(Class<? extends Window> type) {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return true;
				}
			}
			return false;
		});
	}

	static <C extends Component> List<C> all(Container root, Class<C> type, Predicate<C> test) {
		List<C> found = new ArrayList<>();
		collect(root, type, test, found);
		return found;
	}

	private static <C extends Component> void collect(Component c, Class<C> type, Predicate<C> test, List<C> into) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			into.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, test, into);
			}
		}
	}

	/** Waits for the showing button with this text in the window. */
	static AbstractButton button(Container root, String text) {
		AtomicReference<AbstractButton> found = new AtomicReference<>();
		waitFor("button \"" + text + "\" in " + root.getClass().getSimpleName(), () -> {
			List<AbstractButton> buttons = all(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
			found.set(buttons.isEmpty() ? null : buttons.get(0));
			return !buttons.isEmpty();
		});
		return found.get();
	}

	/** The texts of the text components in the window. */
	static List<String> texts(Container root) {
		return onEdt(() -> {
			List<String> texts = new ArrayList<>();
			for (JTextComponent t : all(root, JTextComponent.class, x -> true)) {
				texts.add(t.getText());
			}
			return texts;
		});
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

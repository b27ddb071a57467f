package com.sytevia.security.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the real windows from the test thread the way a user does: clicks a
 * button, then answers the dialogs that it opens. Shared by the tests of both clients.
 */
public class WindowDriver
{
	public interface Job
	{
		void run() throws Exception;
	}

	/** Waits for the showing frame of the given class */
	public static <T extends Frame> T frame(Class<T> type)
	{
		return waitFor(() -> {
			for (Frame frame : Frame.getFrames())
			{
				if (frame.isShowing() && type.isInstance(frame))
				{
					return type.cast(frame);
				}
			}
			return null;
		});
	}

	/** Waits for the showing window that holds a component of the given type */
	public static Window window(Class<? extends Component> holding)
	{
		return waitFor(() -> {
			for (Window window : Window.getWindows())
			{
				if (window.isShowing() && find(window, holding, null) != null)
				{
					return window;
				}
			}
			return null;
		});
	}

	/** Clicks the button or check box with the given text, without waiting for what it opens */
	public static void click(Container root, String text)
	{
		AbstractButton button = onEdt(() -> find(root, AbstractButton.class, text));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Picks the file in the open file chooser and approves it */
	public static void choose(File file)
	{
		JFileChooser chooser = find(window(JFileChooser.class), JFileChooser.class, null);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Highlights the file in the open file chooser, cancels it and tells whether a dialog opens after that */
	public static boolean cancel(File file)
	{
		JFileChooser chooser = find(window(JFileChooser.class), JFileChooser.class, null);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.cancelSelection();
			return null;
		});
		return onEdt(() -> {
			for (Window window : Window.getWindows())
			{
				if (window.isShowing() && window instanceof Dialog)
				{
					return true;
				}
			}
			return false;
		});
	}

	/** Types the input (if any) into the open option pane, presses the button and returns the pane's title */
	public static String answer(String input, String button)
	{
		Dialog dialog = (Dialog) window(JOptionPane.class);
		return onEdt(() -> {
			if (input != null)
			{
				find(dialog, JTextField.class, null).setText(input);
			}
			find(dialog, JButton.class, button).doClick();
			return dialog.getTitle();
		});
	}

	/** Closes every window that is left, without the close button of the main frame */
	public static void disposeAll()
	{
		onEdt(() -> {
			for (Window window : Window.getWindows())
			{
				window.dispose();
			}
			return null;
		});
	}

	/** Returns what the job prints on System.out */
	public static String printed(Job job) throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try
		{
			job.run();
		}
		finally
		{
			System.setOut(out);
		}
		return bytes.toString();
	}

	public static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
			{
				return type.cast(child);
			}
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	public static <T> T onEdt(Callable<T> task)
	{
		FutureTask<T> future = new FutureTask<T>(task);
		try
		{
			SwingUtilities.invokeAndWait(future);
			return future.get();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Polls on the event thread until the result is not null */
	public static <T> T waitFor(Callable<T> found)
	{
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;)
		{
			T result = onEdt(found);
			if (result != null)
			{
				return result;
			}
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("No such window appeared");
	}
}

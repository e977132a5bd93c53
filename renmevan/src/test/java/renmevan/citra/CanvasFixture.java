/*
 * Test helpers that build the canvas window through its private constructor, show it in a frame of
 * their own, and drive it from the test thread. onEdt runs work on the event thread, rendered
 * waits for the canvas's render thread, mouse and drag post synthetic events, and await,
 * clickLater and chooseFile answer modal dialogs without blocking the test. All of them must be
 * called off the event thread, since onEdt uses invokeAndWait. One shared frame holds the window
 * that showCanvasWindow showed last.
 */
package renmevan.citra;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import renmevan.citra.canvas.FXCanvas;
import renmevan.citra.canvas.FXContextManager;
import renmevan.citra.event.ProgressAdapter;
import renmevan.citra.event.ProgressEvent;
import renmevan.citra.io.ImageWriterDialog;
import renmevan.citra.registration.ReminderDialog;
import renmevan.citra.windows.FXCanvasTopComponent;

/**
 * Test helpers: the canvas window as the window system makes it, renders, mouse events and
 * answers to modal dialogs.
 */
public final class CanvasFixture {

    public interface Task {
        void run() throws Exception;
    }

    private static JFrame frame;

    private CanvasFixture() {
    }

    public static void onEdt(Task task) throws Exception {
        // The array carries a caught exception out of the lambda so that it is rethrown unchanged
        // on the test thread; an Error, such as a failed assertion, reaches the caller wrapped by
        // invokeAndWait in an InvocationTargetException.
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Lets the events queued so far run. */
    public static void flush() throws Exception {
        // Two round trips, so that events posted by those that ran during the first also run
        // before this returns.
        onEdt(() -> { });
        onEdt(() -> { });
    }

    /** The canvas window, created through its private constructor as the window system does, not shown yet. */
    public static FXCanvasTopComponent createCanvasWindow() throws Exception {
        FXCanvasTopComponent[] tc = new FXCanvasTopComponent[1];
        onEdt(() -> {
            Constructor<FXCanvasTopComponent> c = FXCanvasTopComponent.class.getDeclaredConstructor();
            // The constructor is private, so it is opened through reflection.
            c.setAccessible(true);
            tc[0] = c.newInstance();
        });
        return tc[0];
    }

    /** Shows the canvas window in a frame of its own. */
    public static FXCanvasTopComponent showCanvasWindow(FXCanvasTopComponent tc) throws Exception {
        onEdt(() -> {
            // Disposing the earlier frame keeps one fixture frame on screen at a time.
            if (frame != null) {
                frame.dispose();
            }
            frame = new JFrame();
            frame.add(tc);
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
        // Lets the showing and layout events run before the caller looks at the window.
        flush();
        return tc;
    }

    public static FXCanvasTopComponent showCanvasWindow() throws Exception {
        return showCanvasWindow(createCanvasWindow());
    }

    public static FXCanvas canvas() {
        return FXContextManager.getInstance().getCanvas();
    }

    /** Runs the task, then waits for the render thread that it starts to finish. */
    public static void rendered(Task task) throws Exception {
        // The latch counts down once, when the render thread reports; that thread is kept so it
        // can be joined.
        CountDownLatch done = new CountDownLatch(1);
        Thread[] renderThread = new Thread[1];
        // the render thread reports off the event thread; discard and crop report on it
        ProgressAdapter listener = new ProgressAdapter() {
            @Override
            public void progressCompleted(ProgressEvent pe) {
                // Completion reported on the event thread is passed over, so only the render
                // thread's report counts.
                if (!EventQueue.isDispatchThread()) {
                    progressFailed(pe);
                }
            }

            @Override
            public void progressFailed(ProgressEvent pe) {
                // Written before countDown, so the test thread sees it once await returns.
                renderThread[0] = Thread.currentThread();
                done.countDown();
            }
        };
        canvas().addProgressListener(listener);
        try {
            task.run();
            // A task that starts no render fails here after 20 seconds.
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("render did not finish");
            }
            // the other listeners (the canvas window's) hear of it after this one
            renderThread[0].join(20000);
        } finally {
            // Removed even on failure, so that later waits are not counted down by a stale
            // listener.
            canvas().removeProgressListener(listener);
        }
        flush();
    }

    public static void open(File file) throws Exception {
        rendered(() -> onEdt(() -> FXContextManager.getInstance().open(file)));
        paint();
    }

    /** Paints the canvas off screen, which brings its transform up to date. */
    public static void paint() throws Exception {
        onEdt(() -> {
            FXCanvas canvas = canvas();
            // The canvas must already be laid out: a zero width or height makes the BufferedImage
            // constructor throw.
            BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = img.createGraphics();
            canvas.paint(g2d);
            g2d.dispose();
        });
    }

    /** Sets the zoom and paints, so the transform follows. */
    public static void zoom(double factor) throws Exception {
        onEdt(() -> {
            canvas().setZoomFactor(factor);
            // Validation gives the canvas its new size before the paint brings the transform up to
            // date.
            canvas().getParent().validate();
        });
        paint();
    }

    /** @return the canvas point that shows the image point (x, y) */
    public static Point screen(double x, double y) {
        Point2D p = canvas().getTransform().transform(new Point2D.Double(x, y), null);
        // Rounded to the nearest pixel, so 10.5 becomes 11.
        return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
    }

    /** An image whose pixel (x, y) is the colour (x, y, 128), saved as PNG or JPEG by its name. */
    public static File image(File file, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The channels wrap at 256, so x = 300 gives red 44; blue is always 128.
                img.setRGB(x, y, (x & 255) << 16 | (y & 255) << 8 | 128);
            }
        }
        String name = file.getName();
        // The format comes from the extension: "pic.png" writes PNG and "other.jpg" writes JPEG.
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    public static void mouse(Component c, int id, Point p, int modifiers, int clicks) throws Exception {
        // Dispatched straight to the component on the event thread, always as button 1 and never
        // as a popup trigger.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers,
                p.x, p.y, clicks, false, MouseEvent.BUTTON1)));
    }

    /** A left-button drag from one canvas point to another, with the given modifier keys. */
    public static void drag(Component c, Point from, Point to, int modifiers) throws Exception {
        // The button-down mask stays on while the button is held and is dropped on release; a drag
        // from (10, 20) to (30, 60) passes through the midpoint (20, 40).
        int down = modifiers | InputEvent.BUTTON1_DOWN_MASK;
        mouse(c, MouseEvent.MOUSE_PRESSED, from, down, 1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), down, 0);
        mouse(c, MouseEvent.MOUSE_DRAGGED, to, down, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, to, modifiers, 1);
    }

    /** @return the first component below the root, depth first, that matches */
    private static Component first(Container root, Predicate<Component> which) {
        // Depth first, testing each child before its descendants; the root itself is never tested.
        for (Component c : root.getComponents()) {
            if (which.test(c)) {
                return c;
            }
            Component found = c instanceof Container ? first((Container) c, which) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        // Null when nothing matches.
        return type.cast(first(root, type::isInstance));
    }

    public static AbstractButton button(Container root, String text) {
        // Matches the exact button text.
        return (AbstractButton) first(root,
                c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    /** Clicks the button later on the event thread, so that a modal dialog it opens can't block the test. */
    public static void clickLater(Container root, String text) {
        AbstractButton b = button(root, text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        // The test thread returns at once, while the click, and any modal loop it starts, runs on
        // the event thread.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for a showing window that matches. */
    public static Window await(Predicate<Window> which) throws Exception {
        // Checks every window each 50 ms for up to 20 seconds, then fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && which.test(w)) {
                    // Lets the new window's pending events run before the window is handed back.
                    flush();
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    public static void awaitClosed(Window w) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The same 20-second bound as await.
        while (w.isShowing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("window stays open");
            }
            Thread.sleep(50);
        }
        flush();
    }

    /**
     * Runs a save menu action and answers its dialogs: the reminder, the image writer dialog
     * (with the given type) and its file chooser (with the given file).
     */
    public static void save(ActionListener menuAction, String type, File file) throws Exception {
        // Started later on the event thread because the action opens modal dialogs, which would
        // otherwise block this thread; the action receives a null event.
        SwingUtilities.invokeLater(() -> menuAction.actionPerformed(null));
        Window reminder = await(w -> w instanceof ReminderDialog);
        clickLater(reminder, "Evaluate Software");
        Window dialog = await(w -> w instanceof ImageWriterDialog);
        // The type is picked in the first combo box found in the dialog.
        onEdt(() -> find(dialog, JComboBox.class).setSelectedItem(type));
        clickLater(dialog, "Save");
        chooseFile(file);
        // Returns only once the writer dialog has closed after the chooser approved the file.
        awaitClosed(dialog);
    }

    /** Waits for a file chooser and approves the given file in it; returns the chooser. */
    public static JFileChooser chooseFile(File file) throws Exception {
        // Matches the first showing window that holds a file chooser.
        Window chooser = await(w -> find(w, JFileChooser.class) != null);
        JFileChooser fc = find(chooser, JFileChooser.class);
        onEdt(() -> {
            fc.setSelectedFile(file);
            // Approving makes the chooser's dialog return its approve answer and close.
            fc.approveSelection();
        });
        return fc;
    }

    /** @return the message of the option pane that the window holds, or null */
    public static Object optionMessage(Window w) {
        // The first option pane found inside the window, if any.
        JOptionPane pane = find(w, JOptionPane.class);
        return pane == null ? null : pane.getMessage();
    }
}

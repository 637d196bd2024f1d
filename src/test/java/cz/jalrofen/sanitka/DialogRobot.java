package cz.jalrofen.sanitka;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Test helper: works the program's modal dialogs from an SWT timer while their own event loops
 * run. Steps run in order, each on the first visible shell with its title (any, for null) once it is ready; a
 * native (GTK) message box is answered with its last button, which is OK or Yes.
 */
final class DialogRobot {
    private final Display display = Display.getDefault();
    /**
     * Each step is {title, ready check, action}; steps run in the order added, and only the head
     * is ever tried.
     */
    private final Deque<Object[]> steps = new ArrayDeque<>();
    private long deadline;
    private boolean stopped;
    /** native message boxes answered so far */
    int answered;

    /**
     * A null title matches any shell; the ready check is tried on every tick until it passes.
     */
    DialogRobot on(String title, Predicate<Shell> ready, Consumer<Shell> act) {
        steps.add(new Object[] {title, ready, act});
        return this;
    }

    DialogRobot on(String title, Consumer<Shell> act) {
        return on(title, shell -> true, act);
    }

    DialogRobot start() {
        // After 60 seconds the robot gives up and disposes every shell but the main one, so a
        // stuck modal loop returns and the test fails instead of hanging.
        deadline = System.currentTimeMillis() + 60000;
        display.timerExec(100, this::tick);
        return this;
    }

    /** stops the robot; true when every step ran */
    boolean stop() {
        stopped = true;
        // Steps still queued mean some dialog never showed up.
        return steps.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void tick() {
        if (stopped) return;
        // re-armed first: a step may open a dialog whose own loop runs inside this call
        display.timerExec(100, this::tick);
        if (System.currentTimeMillis() > deadline) {
            stopped = true;
            for (Shell shell : display.getShells())
                if (shell != AppContext.mainShell) shell.dispose();
            return;
        }
        // No step runs while any native message box is open, answered or not.
        if (answerMessageBox() || steps.isEmpty()) return;
        Object[] step = steps.peek();
        for (Shell shell : display.getShells())
            if (!shell.isDisposed() && shell.isVisible() && (step[0] == null || shell.getText().equals(step[0]))
                    && ((Predicate<Shell>) step[1]).test(shell)) {
                // The step leaves the queue before it runs: its action may open a modal dialog
                // whose loop calls tick again, and that call must see the next step.
                steps.poll();
                ((Consumer<Shell>) step[2]).accept(shell);
                return;
            }
    }

    /** message boxes answered and still open, with the time of the answer: a box closes a little
     *  after its answer, and the next box may come at the same address, so one still open after a
     *  second is answered again */
    private final Map<Long, Long> answering = new HashMap<>();

    private boolean answerMessageBox() {
        // The native list of toplevels is freed in the finally, whatever happens while it is
        // walked.
        long list = GTK.gtk_window_list_toplevels();
        try {
            Set<Long> boxes = new HashSet<>();
            for (int i = 0; i < OS.g_list_length(list); i++) {
                long window = OS.g_list_nth_data(list, i);
                if (type(window).equals("GtkMessageDialog")) boxes.add(window);
            }
            // Boxes that have closed are forgotten.
            answering.keySet().retainAll(boxes);
            long now = System.currentTimeMillis();
            for (long box : boxes)
                if (answering.getOrDefault(box, 0L) < now - 1000 && GTK.gtk_widget_get_visible(box)) {
                    List<Long> buttons = new ArrayList<>();
                    buttons(box, buttons);
                    answering.put(box, now);
                    answered++;
                    // The last button in depth-first order is taken as OK or Yes.
                    GTK.gtk_widget_activate(buttons.get(buttons.size() - 1));
                    return true;
                }
            return !boxes.isEmpty();
        } finally {
            OS.g_list_free(list);
        }
    }

    private static String type(long widget) {
        long name = OS.G_OBJECT_TYPE_NAME(widget);
        // Copies the NUL-terminated type name out of native memory.
        byte[] bytes = new byte[C.strlen(name)];
        C.memmove(bytes, name, bytes.length);
        return new String(bytes);
    }

    private static void buttons(long widget, List<Long> into) {
        String type = type(widget);
        if (type.equals("GtkButton")) into.add(widget);
        else if (!type.equals("GtkLabel") && !type.equals("GtkImage")) {
            long children = GTK3.gtk_container_get_children(widget);
            for (int i = 0; i < OS.g_list_length(children); i++) buttons(OS.g_list_nth_data(children, i), into);
            // Only the child list is freed, not the widgets in it.
            OS.g_list_free(children);
        }
    }

    // Widgets of a dialog, in the order the dialog made them

    static List<Control> controls(Composite parent, Class<?> kind) {
        // Depth-first, so a dialog's controls come in the order it made them; a matching Composite
        // is still searched inside.
        List<Control> found = new ArrayList<>();
        for (Control control : parent.getChildren()) {
            if (kind.isInstance(control)) found.add(control);
            if (control instanceof Composite) found.addAll(controls((Composite) control, kind));
        }
        return found;
    }

    static Text text(Shell shell, int index) {
        return (Text) controls(shell, Text.class).get(index);
    }

    static Button button(Shell shell, String text) {
        for (Control control : controls(shell, Button.class))
            if (text.equals(((Button) control).getText()) || text.equals(control.getToolTipText())) return (Button) control;
        throw new AssertionError("no button " + text + " in " + shell.getText());
    }

    static void click(Button button) {
        Event event = new Event();
        event.widget = button;
        // Runs the Selection listeners directly; no native click happens and the button's own
        // state does not change.
        button.notifyListeners(SWT.Selection, event);
    }
}

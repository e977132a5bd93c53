/*
 * Builds the reminder for the app-store edition: a dialog titled "Evaluate" plus the full
 * application name, stating that the copy is unregistered, with one button that hides it.
 */
package renmevan.citra.registration;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renmevan.citra.Application;

/**
 * Reminder Dialog of the app-store edition
 */
public class ReminderDialogAppUp extends javax.swing.JDialog {

    public ReminderDialogAppUp(java.awt.Frame parent, boolean modal, boolean displayTimer) {
        super(parent, modal);
        setTitle("Evaluate " + Application.getFullName());
        JPanel pane = new JPanel(new BorderLayout(0, 12));
        pane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        pane.add(new JLabel("This is an unregistered version for evaluation purpose only."),
                BorderLayout.CENTER);
        JButton closeButton = new JButton("Evaluate Software");
        // Hiding rather than disposing ends a modal setVisible(true) in the caller, which can then
        // show the same dialog again.
        closeButton.addActionListener(evt -> setVisible(false));
        pane.add(closeButton, BorderLayout.SOUTH);
        getContentPane().add(pane);
    }
}

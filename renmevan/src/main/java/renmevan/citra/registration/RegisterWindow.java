/*
 * Collects a name and a serial number and passes them to RegistrationManager. A valid pair marks
 * the dialog as registered and hides it; an invalid one shows an error and leaves the dialog open.
 * A caller that opens it modally reads isRegistered once setVisible returns.
 */
package renmevan.citra.registration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Register Window: takes the name and the serial number
 */
public class RegisterWindow extends javax.swing.JDialog {
    private final JTextField nameField = new JTextField(25);
    private final JTextField serialField = new JTextField(25);
    private boolean registered = false;

    public RegisterWindow(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        setTitle("Enter Serial Number");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // One constraints object is reused for every cell, so gridx and gridy are reset explicitly
        // each time: labels go in column 0, fields in column 1, and the buttons on row 2 spanning
        // both columns.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 6, 6);
        pane.add(new JLabel("Name:"), c);
        c.gridy = 1;
        pane.add(new JLabel("Serial Number:"), c);
        c.gridx = 1;
        c.gridy = 0;
        pane.add(nameField, c);
        c.gridy = 1;
        pane.add(serialField, c);

        JButton registerButton = new JButton("Register");
        registerButton.addActionListener(evt -> register());
        JButton cancelButton = new JButton("Cancel");
        // Cancel only hides the dialog and leaves registered false; the window's close box
        // disposes it instead.
        cancelButton.addActionListener(evt -> setVisible(false));
        JPanel buttonPane = new JPanel();
        buttonPane.add(registerButton);
        buttonPane.add(cancelButton);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        pane.add(buttonPane, c);

        getContentPane().add(pane);
        // Pressing Enter in either field triggers Register.
        getRootPane().setDefaultButton(registerButton);
    }

    private void register() {
        // Both values are trimmed, so leading or trailing spaces do not make a serial invalid.
        String serial = serialField.getText().trim();
        if (RegistrationManager.getInstance().register(nameField.getText().trim(), serial)) {
            registered = true;
            setVisible(false);
        } else {
            JOptionPane.showMessageDialog(this, "The serial number is not valid.",
                    getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isRegistered() {
        return registered;
    }
}

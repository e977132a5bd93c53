/*
 * Shows a modal information message, titled with the full name and "Beta", saying that this beta
 * build is for testing and evaluation only; the call returns when the user dismisses it.
 */
package renmevan.citra.registration;

import java.awt.Frame;

import javax.swing.JOptionPane;

import renmevan.citra.Application;

/**
 * Beta Version notice
 */
public class BetaVersionPane {

    private BetaVersionPane() {
    }

    public static void showDialog(Frame frame) {
        JOptionPane.showMessageDialog(frame,
                "This is a beta version of " + Application.getFullName()
                + ", for testing and evaluation only.",
                Application.getFullName() + " Beta", JOptionPane.INFORMATION_MESSAGE);
    }
}

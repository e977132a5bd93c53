/*
 * Modal dialog that writes a BufferedImage to a PNG or JPEG file the user picks. showDialog builds
 * it, hands it the image and blocks until it is hidden, then returns the file field, which is set
 * only after a successful write, so null means nothing was saved. The Save button queues save on
 * the event thread. save asks for a file name, checks overwrite and write access, then starts a
 * thread that runs saveImpl. saveImpl reads the controls on the event thread, flattens translucent
 * images for JPEG if asked, encodes with ImageIO and posts every UI change back to the event
 * thread.
 */
package renmevan.citra.io;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import renmevan.citra.options.MRUFilesOptions;
import renmevan.citra.registration.RegistrationManager;
import renmevan.citra.util.IOUtilities;

public class ImageWriterDialog extends javax.swing.JDialog {
    
    /**
     * Resources are looked up by this class's name and supply the title, labels and message texts.
     */
    protected ResourceBundle bundle = ResourceBundle.getBundle(ImageWriterDialog.class.getName());
    
    /**
     * Set by setImage and cleared in dispose; save does nothing while it is null.
     */
    protected BufferedImage image;
    /**
     * The result read by showDialog; save clears it, and saveImpl sets it on the worker thread
     * only after the write succeeds.
     */
    protected File file;

    /**
     * Creates new form ImageWriterDialog
     */
    public ImageWriterDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        
        // Must run first, since it creates every component the next lines use.
        initComponents();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // Deselecting and then selecting index 0 forces a SELECTED item event, so
        // typeComboItemStateChanged sets the option controls for the first type even though it was
        // already selected.
        typeCombo.setSelectedIndex(-1);
        typeCombo.setSelectedIndex(0);
        
        JRootPane root = getRootPane();
        // Enter presses Save.
        root.setDefaultButton(saveButton);
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPane = new javax.swing.JPanel();
        typePane = new javax.swing.JPanel();
        typeCombo = new javax.swing.JComboBox<>();
        javax.swing.JLabel typeLabel = new javax.swing.JLabel();
        optionsPane = new javax.swing.JPanel();
        javax.swing.JLabel compressionLabel = new javax.swing.JLabel();
        compressionSlider = new javax.swing.JSlider();
        checkBoxPane = new javax.swing.JPanel();
        optimizeCheckBox = new javax.swing.JCheckBox();
        progressiveCheckBox = new javax.swing.JCheckBox();
        forceTransparentCheckBox = new javax.swing.JCheckBox();
        progressBar = new javax.swing.JProgressBar();
        buttonPane = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle(bundle.getString("CTL_Title.Text")); // NOI18N

        mainPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPane.setLayout(new java.awt.GridBagLayout());

        typePane.setLayout(new java.awt.GridBagLayout());

        // These item strings are compared case-insensitively in typeComboItemStateChanged, save,
        // saveImpl and configureWriteParam, so renaming one needs matching changes there.
        typeCombo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "PNG", "JPEG" }));
        typeCombo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                typeComboItemStateChanged(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        typePane.add(typeCombo, gridBagConstraints);

        typeLabel.setText(bundle.getString("CTL_Type.Text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        typePane.add(typeLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mainPane.add(typePane, gridBagConstraints);

        optionsPane.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder("Options"), javax.swing.BorderFactory.createEmptyBorder(1, 5, 5, 5)));
        optionsPane.setLayout(new java.awt.GridBagLayout());

        compressionLabel.setText("Compression");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        optionsPane.add(compressionLabel, gridBagConstraints);

        // The default JSlider range is 0 to 100, and snapping to ticks 5 apart keeps the value a
        // multiple of 5; configureWriteParam divides it by 100, so the starting 85 gives a JPEG
        // quality of 0.85.
        compressionSlider.setMajorTickSpacing(25);
        compressionSlider.setMinorTickSpacing(5);
        compressionSlider.setPaintLabels(true);
        compressionSlider.setPaintTicks(true);
        compressionSlider.setSnapToTicks(true);
        compressionSlider.setValue(85);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        optionsPane.add(compressionSlider, gridBagConstraints);

        checkBoxPane.setLayout(new java.awt.GridBagLayout());

        optimizeCheckBox.setText(bundle.getString("CTL_Optimize.Text")); // NOI18N
        optimizeCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        checkBoxPane.add(optimizeCheckBox, gridBagConstraints);

        progressiveCheckBox.setText(bundle.getString("CTL_Progressive.Text")); // NOI18N
        progressiveCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        checkBoxPane.add(progressiveCheckBox, gridBagConstraints);

        // Flattening of translucent images is on by default; saveImpl applies it only to JPEG.
        forceTransparentCheckBox.setSelected(true);
        forceTransparentCheckBox.setText(bundle.getString("CTL_ForceTransparent.Text")); // NOI18N
        forceTransparentCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        checkBoxPane.add(forceTransparentCheckBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        optionsPane.add(checkBoxPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        mainPane.add(optionsPane, gridBagConstraints);

        // Switched to indeterminate mode while a save is writing.
        progressBar.setStringPainted(true);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 12, 0);
        mainPane.add(progressBar, gridBagConstraints);

        buttonPane.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        saveButton.setText(bundle.getString("CTL_Save.Text")); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        buttonPane.add(saveButton);

        cancelButton.setText(bundle.getString("CTL_Cancel.Text")); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPane.add(cancelButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // GridBagLayout gives empty rows no height, so gridy 6 still places the buttons right
        // below the progress bar in row 2.
        gridBagConstraints.gridy = 6;
        gridBagConstraints.weightx = 1.0;
        mainPane.add(buttonPane, gridBagConstraints);

        getContentPane().add(mainPane, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Hiding ends the modal wait in showDialog, which then disposes the dialog and returns
        // file unchanged.
        setVisible(false);
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        // save runs after this action event finishes, still on the event thread, so the file
        // chooser and confirm dialogs open from there.
        EventQueue.invokeLater(new Runnable() {
            
            public void run() {
                save();
            }
        });
    }//GEN-LAST:event_saveButtonActionPerformed

    private void typeComboItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_typeComboItemStateChanged
        // Changing the selection fires DESELECTED for the old item and SELECTED for the new one;
        // only the latter is handled, so enablement is set once for the new type.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            // do nothing            
        } else {
          return;
        }
        
        String type = (String) typeCombo.getSelectedItem();
        
        boolean optionsEnabled = false;
        
        // Only JPEG enables the four option controls; PNG disables them all.
        if (type.equalsIgnoreCase("JPEG")) {
            optionsEnabled = true;
        }
        
        compressionSlider.setEnabled(optionsEnabled);
        optimizeCheckBox.setEnabled(optionsEnabled);
        progressiveCheckBox.setEnabled(optionsEnabled);
        forceTransparentCheckBox.setEnabled(optionsEnabled);
    }//GEN-LAST:event_typeComboItemStateChanged

    protected JRootPane createRootPane() {
        JRootPane theRootPane = super.createRootPane();
        
        // Escape closes the dialog from any focused child, the same way Cancel does, and like
        // Cancel it does nothing while a save is writing.
        KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
        Action escapeAction = new AbstractAction () {
            public void actionPerformed(ActionEvent evt) {
               if (cancelButton.isEnabled()) ImageWriterDialog.this.setVisible(false);
            }
        };
        InputMap inputMap = theRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(stroke, "ESCAPE");
        theRootPane.getActionMap().put("ESCAPE", escapeAction);
        
        return theRootPane;
    }

    public void dispose() {
        // Drops the image reference so the dialog no longer holds the picture after it closes.
        image = null;
        super.dispose();
    }
    
    public void setImage(BufferedImage image) {
        this.image = image;
    }
    
    /**
     * Blocks because the dialog is modal; returns null when the user cancels or every save attempt
     * fails.
     */
    public static File showDialog(Frame parent, BufferedImage image) {
        ImageWriterDialog dialog = new ImageWriterDialog(parent, true);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setImage(image);
        dialog.setVisible(true);
        File file = dialog.file;
        dialog.dispose();
        
        return file;
    }

    protected void save() {
        // Without an image there is nothing to write, so no file chooser is shown.
        if (image == null) return;
        
        // Cleared first so an abandoned or failed attempt leaves no stale result for showDialog.
        file = null;
        
        DefaultFileFilter fileFilter = new DefaultFileFilter();
        String extension = "";
        String type = (String) typeCombo.getSelectedItem();
        if (type.equalsIgnoreCase("JPEG")) {
           extension = "jpg";
           fileFilter.addExtension(extension);
           fileFilter.addExtension("jpeg");
           fileFilter.setDescription("JPEG");
        } else if (type.equalsIgnoreCase("PNG")) {
           extension = "png";
           fileFilter.addExtension(extension);
           fileFilter.setDescription("PNG");       
        }
        
        // The filter is replaced on each save so the chooser lists only files of the chosen type.
        JFileChooser fc = IOUtilities.getFileChooser();
        fc.setFileFilter(fileFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int choice = fc.showSaveDialog(this);
        if (choice != JFileChooser.APPROVE_OPTION) return;
        
        String filename = fc.getSelectedFile().toString();
        // Only the exact, case-sensitive "." + extension suffix counts: "photo" becomes
        // "photo.jpg", and "photo.jpeg" becomes "photo.jpeg.jpg".
        if (!filename.endsWith("." + extension)) filename = filename + "." + extension;
        
        final File savefile = new File(filename);
        // The extension, "jpg" or "png", is also the ImageIO format name used to find a writer.
        final String formatName = extension;
        
        boolean canWrite = true;
        // A replaced file must itself be writable once the user confirms; a new file needs a
        // writable parent directory. A bare relative name has no parent, so canWrite stays true.
        if (savefile.exists()) {
            Object[] args = {savefile.getName()};
            // The file name fills the first placeholder of the confirmation text.
            String msg = MessageFormat.format(bundle.getString("MSG_ConfirmFileReplace.Text"), args);
            int result = JOptionPane.showConfirmDialog(this, msg, bundle.getString("MSG_ConfirmFileReplace.Title"), JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) return;
            
            canWrite = savefile.canWrite();
        } else {
            File parent = savefile.getParentFile();
            if (parent != null) {
                canWrite = parent.canWrite();
            }
        }
        
        // Nothing is written, and the dialog stays open for another attempt.
        if (!canWrite) {
            JOptionPane.showMessageDialog(this, bundle.getString("MSG_AccessDenied.Text"), 
                             bundle.getString("MSG_Exception.Title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Encoding runs off the event thread so the dialog stays responsive; the controls are read
        // with invokeAndWait, and the UI updates, the hiding and the error message are posted back
        // with invokeLater.
        Thread t = new Thread() {
            public void run() {
                saveImpl(savefile, formatName);
            }
        };
        // save returns at once; the dialog is hidden or an error is shown later from saveImpl.
        t.start();
    }
    
    protected void saveImpl(final File saveFile, String formatName) {
        // Locks the buttons and the window's close button while writing so the user cannot close
        // the dialog or start a second save at the same time.
        EventQueue.invokeLater(new Runnable() {
                   public void run() {
                       progressBar.setIndeterminate(true);
                       setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                       saveButton.setEnabled(false);
                       cancelButton.setEnabled(false);                       
                       setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
                   }
        });
        
        ImageWriter writer = null;
        ImageOutputStream ios = null;
        try {
            // Emptied first: the stream writes over the file in place and would keep the tail of
            // a longer file that it replaces.
            new FileOutputStream(saveFile).close();
            // Writes go through an ImageIO stream on the emptied file.
            ios = ImageIO.createImageOutputStream(saveFile);
        
            Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(formatName);
            
            // next throws if no writer handles the format; the catch below then shows that as an
            // error.
            writer = writers.next();
            writer.setOutput(ios);
            
            IIOImage iioImage;
            // The controls belong to the event thread, so they are read there.
            final Object[] controls = new Object[3];
            // The worker waits here until the event thread has read the controls and built the
            // write parameters.
            EventQueue.invokeAndWait(new Runnable() {
                   public void run() {
                       controls[0] = typeCombo.getSelectedItem();
                       controls[1] = forceTransparentCheckBox.isSelected();
                       controls[2] = configureWriteParam();
                   }
            });
            String type = (String) controls[0];
            
            int transparency = image.getColorModel().getTransparency();
            
            
            // Only a non-opaque image with the checkbox on is changed, and only for JPEG; a PNG
            // keeps its alpha.
            if (transparency != Transparency.OPAQUE && (Boolean) controls[1]) {
                if (type.equalsIgnoreCase("JPEG")) {
                    int w = image.getWidth();
                    int h = image.getHeight();

                    // The copy has no alpha channel, and drawing onto white first makes a fully
                    // transparent pixel white and a half-transparent one blend halfway toward
                    // white.
                    BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = newImage.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, w, h);
                    g.drawRenderedImage(image, null);
                    g.dispose();
                    
                    iioImage = new IIOImage(newImage, null, null);
                } else {
                    iioImage = new IIOImage(image, null, null);               
                }
            } else {
                iioImage = new IIOImage(image, null, null);               
            }
            
            // For PNG this is null, and the writer then uses its default settings.
            ImageWriteParam writeParam = (ImageWriteParam) controls[2];
            writer.write(null, iioImage, writeParam);
            
            // The saved path joins the recent-files options only when RegistrationManager reports
            // registration.
            if (RegistrationManager.getInstance().isRegistered()) {
                MRUFilesOptions opts = MRUFilesOptions.getInstance();
                opts.addFile(saveFile.getAbsolutePath());            
            }  

            // Set before the hide is posted, so showDialog finds it once setVisible returns.
            file = saveFile;
            EventQueue.invokeLater(new Runnable() {
                   public void run() {
                       setVisible(false); // we success in saving the image
                   }
            });
        } catch (final Exception ex) {
           // The dialog stays open so the user can change settings or choose another file; file
           // remains null.
           EventQueue.invokeLater(new Runnable() {
                   public void run() {
                       JOptionPane.showMessageDialog(ImageWriterDialog.this, ex.getMessage(), 
                                    bundle.getString("MSG_Exception.Title"), JOptionPane.ERROR_MESSAGE);
                   }
           });
           // The finally block still runs after this return, so the controls are re-enabled after
           // a failure too.
           return;
        } finally {
            // The stream and writer are released whether the write succeeded or failed; errors
            // while closing are ignored.
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException ex) {
                    // do nothing
                }
            }
            
            if (writer != null) {
                writer.dispose();
            }

            // Posted after the hide or error runnable, so the event queue runs them in that order
            // and the controls are unlocked last.
            EventQueue.invokeLater(new Runnable() {
                   public void run() {
                       saveButton.setEnabled(true);
                       cancelButton.setEnabled(true);
                       setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                       progressBar.setIndeterminate(false);
                   }
            });             
        }
    }
    
    /**
     * Builds the writer settings from the controls, so it must run on the event thread; saveImpl
     * calls it through invokeAndWait. Example: JPEG with the slider at 85 and Progressive checked
     * gives quality 0.85 with progressive mode on; PNG returns null.
     */
    public ImageWriteParam configureWriteParam() {
         ImageWriteParam writeParam = null;
         String type = (String) typeCombo.getSelectedItem();
         if (type.equalsIgnoreCase("JPEG")) {
             writeParam = new JPEGImageWriteParam(Locale.getDefault());
             ((JPEGImageWriteParam) writeParam).setOptimizeHuffmanTables(optimizeCheckBox.isSelected());
             if (progressiveCheckBox.isSelected()) {
                 writeParam.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
             } else {
                 writeParam.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
             }
             // ImageWriteParam accepts a compression quality only after the mode is set to
             // explicit, so this must precede setCompressionQuality.
             writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
             writeParam.setCompressionQuality(compressionSlider.getValue() / 100.0f);
         } else if (type.equalsIgnoreCase("PNG")) {
             writeParam = null;
         }  
         
         return writeParam;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPane;
    private javax.swing.JButton cancelButton;
    private javax.swing.JSlider compressionSlider;
    private javax.swing.JCheckBox forceTransparentCheckBox;
    private javax.swing.JPanel typePane;
    private javax.swing.JPanel mainPane;
    private javax.swing.JPanel checkBoxPane;
    private javax.swing.JCheckBox optimizeCheckBox;
    private javax.swing.JPanel optionsPane;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JCheckBox progressiveCheckBox;
    private javax.swing.JButton saveButton;
    /**
     * Raw type, so each read of the selected item casts to String.
     */
    private javax.swing.JComboBox typeCombo;
    // End of variables declaration//GEN-END:variables
}

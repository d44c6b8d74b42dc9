package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Watches one connected examinee: asks the client for a picture of its screen (T1006), shows each
 * picture the client sends back (T1007, handed on by the ConnectionManager), and lets it be saved
 * as JPEG, copied, printed, rotated or viewed at full size. As a listener of the ConnectionManager
 * it sees the connection drop.
 */
public final class ExamMonitor extends PartitionDialog implements Task
{
    final ClientConnection connection;
    final ExamRecord exam;
    DisplayMode2 displayMode = DisplayMode2.MESSAGE;
    ImageIcon sourceIcon, displayIcon;
    Dimension imageSize;
    final int maxWidth, maxHeight;
    JPanel buttonBar, imagePanel;
    JButton saveButton, copyButton, printButton, rotateButton;
    private final JLabel messageLabel = new JLabel("Waiting for the Examinee's screen...", SwingConstants.CENTER);
    private final Timer refreshTimer;

    public ExamMonitor(ClientConnection connection, ExamRecord exam) {
        super(AppUtil.mainFrame, "Monitoring \"" + connection.getExaminee() + "\" - " + exam, false, 500, 400, false);
        this.connection = connection;
        this.exam = exam;
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        maxWidth = screen.width * 9 / 10;
        maxHeight = screen.height * 9 / 10;
        setPartitions(2);
        imagePanel = new ImagePanel3(this, new BorderLayout());
        imagePanel.add(messageLabel);
        imagePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && displayMode == DisplayMode2.IMAGE)
                    SwingUtilities.invokeLater(new ImageUpdateTask(ExamMonitor.this, new ImageIcon(getDisplayImage())));
            }
        });
        getFirstPanel().add(imagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets(0, 0, 0, 0), 0, 0));
        buttonBar = getSecondPanel();
        saveButton = addButton("Save");
        copyButton = addButton("Copy");
        printButton = addButton("Print");
        rotateButton = addButton("Rotate");
        addWindowListener(new WindowCloseHandler2(this));
        refreshTimer = new Timer(5000, e -> requestScreen());
    }

    private JButton addButton(String text) {
        JButton button = new JButton(text);
        button.setEnabled(false);
        button.addActionListener(e -> onButton(e.getSource()));
        buttonBar.add(button);
        return button;
    }

    /** Registers with the ConnectionManager and asks for the first picture. */
    public final void start() {
        ConnectionManager.getInstance().addListener(this);
        requestScreen();
    }

    private void requestScreen() {
        try {
            connection.requestScreen();
        } catch (Exception e) {
            SwingUtilities.invokeLater(new ErrorDialogTask(this, "The Examinee's screen could not be requested: " + e.getMessage()));
        }
    }

    /** A picture of the client's screen (JPEG or PNG bytes) has arrived. */
    final void setScreen(byte[] image) {
        sourceIcon = new ImageIcon(image);
        SwingUtilities.invokeLater(new ImageRefreshTask(this));
    }

    /** The first picture is shown: from now on the screen is asked for again every 5 seconds. */
    final void onImageLoaded() {
        refreshTimer.start();
    }

    /** Shows a message in place of the picture; null shows the picture. */
    final void showMessage(String message) {
        displayMode = message == null ? DisplayMode2.IMAGE : DisplayMode2.MESSAGE;
        if (message != null) {
            imagePanel.removeAll();
            messageLabel.setText(message);
            imagePanel.add(messageLabel);
            imagePanel.revalidate();
            imagePanel.repaint();
        }
    }

    final BufferedImage getDisplayImage() {
        BufferedImage image = new BufferedImage(displayIcon.getIconWidth(), displayIcon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(displayIcon.getImage(), 0, 0, null);
        return image;
    }

    /** Called by the ConnectionManager on every change to its connections. */
    @Override
    public final void startTask() {
        if (!connection.isConnected()) {
            SwingUtilities.invokeLater(() -> {
                refreshTimer.stop();
                showMessage("The Examinee's client is no longer connected to this Manager");
            });
        }
    }

    final void shutdown() {
        refreshTimer.stop();
        dispose();
    }

    private void onButton(Object source) {
        try {
            if (source == saveButton) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(new JpegFileFilter(this));
                if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                    File file = chooser.getSelectedFile();
                    if (!chooser.getFileFilter().accept(file))
                        file = new File(file.getAbsolutePath() + ".jpg");
                    ImageIO.write(getDisplayImage(), "jpg", file);
                }
            } else if (source == copyButton) {
                final Image image = getDisplayImage();
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new Transferable() {
                    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.imageFlavor}; }
                    public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.imageFlavor.equals(flavor); }
                    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                        if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
                        return image;
                    }
                }, null);
            } else if (source == printButton) {
                final BufferedImage image = getDisplayImage();
                PrinterJob job = PrinterJob.getPrinterJob();
                job.setPrintable((graphics, format, page) -> {
                    if (page > 0) return java.awt.print.Printable.NO_SUCH_PAGE;
                    double scale = Math.min(1.0, Math.min(format.getImageableWidth() / image.getWidth(), format.getImageableHeight() / image.getHeight()));
                    graphics.drawImage(image, (int)format.getImageableX(), (int)format.getImageableY(), (int)(image.getWidth() * scale), (int)(image.getHeight() * scale), null);
                    return java.awt.print.Printable.PAGE_EXISTS;
                });
                if (job.printDialog()) job.print();
            } else if (source == rotateButton) {
                BufferedImage image = getDisplayImage();
                BufferedImage rotated = new BufferedImage(image.getHeight(), image.getWidth(), BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = rotated.createGraphics();
                g.translate(image.getHeight(), 0);
                g.rotate(Math.PI / 2);
                g.drawImage(image, 0, 0, null);
                g.dispose();
                displayIcon = new ImageIcon(rotated);
                imagePanel.repaint();
            }
        } catch (Exception e) {
            SwingUtilities.invokeLater(new ErrorDialogTask(this, e.getMessage()));
        }
    }
}

/*
 * Displays a PDF file one page at a time, with page navigation, zoom and fit controls, drag-to-pan
 * and Ctrl+wheel zoom. Every control leads into renderCurrentPage. That method works out a scale,
 * refreshes the buttons and page field, and renders the page on a SwingWorker; a rising
 * renderToken lets only the latest request reach the screen. The fit mode decides whether the
 * scale is the stored zoomFactor or is recomputed from the viewport, and in the fit modes a
 * viewport resize also triggers a re-render. disposeViewer stops rendering, closes the document
 * and turns every later entry point into a no-op.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfBoxViewerPanel extends JPanel {
    /**
     * Zoom limits are render scales from 0.5 to 4.0 in steps of 0.1, so zooming out from 1.0
     * reaches the minimum in five steps.
     */
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 4.0f;
    private static final float ZOOM_STEP = 0.1f;

    /**
     * CUSTOM keeps zoomFactor as set. WIDTH and PAGE recompute it from the viewport on each render
     * and resize.
     */
    private enum FitMode {
        CUSTOM, WIDTH, PAGE
    }

    private final PDDocument document;
    private final PDFRenderer renderer;

    private final JScrollPane scrollPane;
    private final JLabel pageImageLabel;
    private final JLabel pageIndexLabel;
    private final JTextField pageIndexField;

    private final JButton firstPageButton;
    private final JButton previousPageButton;
    private final JButton nextPageButton;
    private final JButton lastPageButton;
    private final JButton zoomOutButton;
    private final JButton zoomInButton;
    private final JButton fitWidthButton;
    private final JButton fitPageButton;
    private final JButton actualSizeButton;

    private int currentPageIndex;
    private float zoomFactor;
    private FitMode fitMode;

    /**
     * The latest render job; it is cancelled when a newer render starts or on disposal.
     */
    private SwingWorker<BufferedImage, Void> renderWorker;
    /**
     * Incremented for each render request. A finished worker whose token no longer matches is
     * stale and is discarded.
     */
    private int renderToken;

    /**
     * The drag anchor in viewport coordinates and the view position when the drag began. Both are
     * null when no drag is active.
     */
    private Point dragStart;
    private Point viewportStart;

    private boolean disposed;
    /**
     * Set while the page field is filled in by code, so tryApplyPageFromField ignores that change.
     */
    private boolean suppressPageFieldEvent;

    public PdfBoxViewerPanel(String filePath) throws IOException {
        super(new BorderLayout(0, 6));

        // Loading errors propagate as IOException from the constructor. The document stays open
        // until disposeViewer.
        this.document = PDDocument.load(new File(filePath));
        this.renderer = new PDFRenderer(document);

        this.scrollPane = new JScrollPane();
        this.pageImageLabel = new JLabel();
        this.pageIndexLabel = new JLabel();
        this.pageIndexField = new JTextField(4);

        this.firstPageButton = new JButton("|<");
        this.previousPageButton = new JButton("<");
        this.nextPageButton = new JButton(">");
        this.lastPageButton = new JButton(">|");
        this.zoomOutButton = new JButton("-");
        this.zoomInButton = new JButton("+");
        this.fitWidthButton = new JButton("Fit Width");
        this.fitPageButton = new JButton("Fit Page");
        this.actualSizeButton = new JButton("100%");

        this.currentPageIndex = 0;
        this.zoomFactor = 1.0f;
        this.fitMode = FitMode.CUSTOM;
        this.renderWorker = null;
        this.renderToken = 0;
        this.dragStart = null;
        this.viewportStart = null;
        this.disposed = false;
        this.suppressPageFieldEvent = false;

        JPanel controlsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
        controlsPanel.add(firstPageButton);
        controlsPanel.add(previousPageButton);
        controlsPanel.add(nextPageButton);
        controlsPanel.add(lastPageButton);
        controlsPanel.add(new JLabel("Page"));
        controlsPanel.add(pageIndexField);
        controlsPanel.add(zoomOutButton);
        controlsPanel.add(zoomInButton);
        controlsPanel.add(actualSizeButton);
        controlsPanel.add(fitWidthButton);
        controlsPanel.add(fitPageButton);
        controlsPanel.add(pageIndexLabel);

        pageImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pageImageLabel.setVerticalAlignment(SwingConstants.TOP);
        pageImageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        scrollPane.setViewportView(pageImageLabel);
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(20);

        add(controlsPanel, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

        firstPageButton.addActionListener(e -> jumpToPage(0));
        previousPageButton.addActionListener(e -> {
            // Guarded here as well as by the button's enabled state, and jumpToPage also clamps.
            if (currentPageIndex > 0) {
                jumpToPage(currentPageIndex - 1);
            }
        });
        nextPageButton.addActionListener(e -> {
            if (currentPageIndex < (document.getNumberOfPages() - 1)) {
                jumpToPage(currentPageIndex + 1);
            }
        });
        lastPageButton.addActionListener(e -> jumpToPage(document.getNumberOfPages() - 1));
        pageIndexField.addActionListener(e -> tryApplyPageFromField());
        // Keeps the tool tip's page range current on every edit; it does not change the page.
        pageIndexField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                syncPageFieldToolTip();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncPageFieldToolTip();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncPageFieldToolTip();
            }
        });

        // The zoom buttons switch to CUSTOM, so a fitted view becomes a fixed zoom that starts
        // from the fitted zoomFactor.
        zoomOutButton.addActionListener(e -> setCustomZoom(zoomFactor - ZOOM_STEP));
        zoomInButton.addActionListener(e -> setCustomZoom(zoomFactor + ZOOM_STEP));
        actualSizeButton.addActionListener(e -> setCustomZoom(1.0f));
        // The fit buttons re-render and scroll back to the top left.
        fitWidthButton.addActionListener(e -> {
            fitMode = FitMode.WIDTH;
            renderCurrentPage(true);
        });
        fitPageButton.addActionListener(e -> {
            fitMode = FitMode.PAGE;
            renderCurrentPage(true);
        });

        MouseInputAdapter panningHandler = new MouseInputAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                // Points are converted to viewport coordinates because the label itself moves as
                // the view scrolls, which would skew deltas measured in the label's own
                // coordinates.
                dragStart = SwingUtilities.convertPoint(pageImageLabel, e.getPoint(), scrollPane.getViewport());
                viewportStart = scrollPane.getViewport().getViewPosition();
                pageImageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragStart == null || viewportStart == null) {
                    return;
                }

                Point dragCurrent = SwingUtilities.convertPoint(
                        pageImageLabel, e.getPoint(), scrollPane.getViewport());
                int dx = dragCurrent.x - dragStart.x;
                int dy = dragCurrent.y - dragStart.y;

                JViewport viewport = scrollPane.getViewport();
                // Gives the largest scroll offset. With a 1200-pixel-wide label in an 800-pixel
                // viewport, x stays between 0 and 400; a label smaller than the viewport allows no
                // scrolling.
                int maxX = Math.max(0, pageImageLabel.getWidth() - viewport.getWidth());
                int maxY = Math.max(0, pageImageLabel.getHeight() - viewport.getHeight());

                // Dragging right (positive dx) lowers the view position, so the page follows the
                // pointer.
                int nextX = clamp(viewportStart.x - dx, 0, maxX);
                int nextY = clamp(viewportStart.y - dy, 0, maxY);
                viewport.setViewPosition(new Point(nextX, nextY));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragStart = null;
                viewportStart = null;
                pageImageLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        };
        pageImageLabel.addMouseListener(panningHandler);
        pageImageLabel.addMouseMotionListener(panningHandler);

        // Only Ctrl+wheel zooms, and consuming the event keeps the scroll pane from also
        // scrolling. A plain wheel event still scrolls normally.
        scrollPane.addMouseWheelListener(e -> {
            if (!e.isControlDown()) {
                return;
            }

            e.consume();
            applyWheelZoom(e);
        });

        // Only the fit modes depend on the viewport size, so only they re-render when it changes,
        // and they keep the scroll position.
        scrollPane.getViewport().addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                if (fitMode != FitMode.CUSTOM && !disposed) {
                    renderCurrentPage(false);
                }
            }
        });

        // The first render is at 100% in CUSTOM mode, on the first page.
        renderCurrentPage(true);
    }

    private void applyWheelZoom(MouseWheelEvent event) {
        // Negative rotation zooms in; positive rotation zooms out.
        double direction = event.getPreciseWheelRotation();
        if (direction == 0) {
            return;
        }

        float nextZoom = direction < 0
                ? zoomFactor + ZOOM_STEP
                : zoomFactor - ZOOM_STEP;
        setCustomZoom(nextZoom);
    }

    private void jumpToPage(int pageIndex) {
        if (disposed) {
            return;
        }

        // Out-of-range requests go to the nearest valid page, and an empty document yields 0.
        // Choosing the current page again re-renders without moving the scroll position.
        int boundedPage = clamp(pageIndex, 0, Math.max(0, document.getNumberOfPages() - 1));
        if (boundedPage == currentPageIndex) {
            renderCurrentPage(false);
            return;
        }

        currentPageIndex = boundedPage;
        renderCurrentPage(true);
    }

    private void setCustomZoom(float requestedZoom) {
        if (disposed) {
            return;
        }

        fitMode = FitMode.CUSTOM;
        zoomFactor = clampZoom(requestedZoom);
        renderCurrentPage(false);
    }

    /**
     * The field holds a 1-based number, so typing 3 selects index 2. Text that is not a number is
     * replaced with the current page number.
     */
    private void tryApplyPageFromField() {
        if (disposed || suppressPageFieldEvent) {
            return;
        }

        try {
            int requestedPage = Integer.parseInt(pageIndexField.getText().trim());
            jumpToPage(requestedPage - 1);
        } catch (NumberFormatException e) {
            updatePageField(currentPageIndex + 1);
        }
    }

    private void syncPageFieldToolTip() {
        pageIndexField.setToolTipText(
                "Enter page number between 1 and " + document.getNumberOfPages());
    }

    private void renderCurrentPage(boolean resetViewPosition) {
        if (disposed) {
            return;
        }

        // cancel(true) can interrupt a running render. The token check in done covers any render
        // that still finishes.
        if (renderWorker != null) {
            renderWorker.cancel(true);
        }

        // Captured now, so the worker renders the page and scale current at request time even if
        // the fields change before it runs.
        final int token = ++renderToken;
        final int pageToRender = currentPageIndex;
        final float renderScale = resolveRenderScale();

        // The controls are updated when the request is made, before the image arrives.
        updateNavigationState(renderScale);

        renderWorker = new SwingWorker<BufferedImage, Void>() {

            @Override
            protected BufferedImage doInBackground() throws Exception {
                // Renders run one at a time because the document is not thread-safe. A worker
                // cancelled while waiting skips its render.
                synchronized (renderer) {
                    if (isCancelled()) {
                        return null;
                    }
                    return renderer.renderImage(
                            pageToRender, renderScale, ImageType.RGB);
                }
            }

            @Override
            protected void done() {
                // Drops results from a disposed viewer, a superseded request or a cancelled
                // worker, so an older page never replaces a newer one.
                if (disposed || token != renderToken || isCancelled()) {
                    return;
                }

                try {
                    BufferedImage pageImage = get();
                    pageImageLabel.setIcon(new ImageIcon(pageImage));
                    pageImageLabel.setText(null);
                    // Only page changes and the fit buttons pass true; zoom changes and resizes
                    // keep the view where it is.
                    if (resetViewPosition) {
                        scrollPane.getViewport().setViewPosition(new Point(0, 0));
                    }
                } catch (CancellationException ignored) {
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // A failed render clears the image and shows error text in place of the page
                    // and zoom summary.
                    pageImageLabel.setIcon(null);
                    pageImageLabel.setText("Unable to render PDF page.");
                    pageIndexLabel.setText("PDF rendering error");
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        Util.logRecoverableError(
                                "Unable to render PDF page", (Exception) cause);
                    } else {
                        Util.logRecoverableError("Unable to render PDF page", e);
                    }
                }
            }
        };
        renderWorker.execute();
    }

    /**
     * The returned scale is also stored in zoomFactor, so the zoom buttons continue from the
     * fitted value.
     */
    private float resolveRenderScale() {
        if (fitMode == FitMode.CUSTOM) {
            zoomFactor = clampZoom(zoomFactor);
            return zoomFactor;
        }

        Dimension viewportExtent = scrollPane.getViewport().getExtentSize();
        // An empty viewport, for example one not yet laid out, has nothing to fit to, so the
        // stored zoom is used instead.
        if (viewportExtent.width <= 0 || viewportExtent.height <= 0) {
            return clampZoom(zoomFactor);
        }

        PDRectangle pageBox = document.getPage(currentPageIndex).getCropBox();
        // At least 1, so a degenerate crop box cannot cause a division by zero.
        float pageWidth = Math.max(1f, pageBox.getWidth());
        float pageHeight = Math.max(1f, pageBox.getHeight());

        // Small margin so the fit result is not clipped by viewport scrollbars/borders.
        float widthScale = Math.max(1, viewportExtent.width - 24) / pageWidth;
        float heightScale = Math.max(1, viewportExtent.height - 24) / pageHeight;

        // Example: a 612x792 crop box in a 524x424 viewport gives a width scale of 500/612 ≈ 0.82
        // and a height scale of 400/792 ≈ 0.51. WIDTH renders at 0.82 and PAGE at 0.51; results
        // below 0.5 or above 4.0 are clamped.
        float fittedScale = fitMode == FitMode.WIDTH
                ? widthScale
                : Math.min(widthScale, heightScale);
        zoomFactor = clampZoom(fittedScale);
        return zoomFactor;
    }

    private void updateNavigationState(float renderScale) {
        // An empty document counts as one page, so the label never reads "of 0".
        int totalPages = Math.max(1, document.getNumberOfPages());
        int pageNumber = currentPageIndex + 1;

        firstPageButton.setEnabled(currentPageIndex > 0);
        previousPageButton.setEnabled(currentPageIndex > 0);
        nextPageButton.setEnabled(currentPageIndex < (totalPages - 1));
        lastPageButton.setEnabled(currentPageIndex < (totalPages - 1));
        // The 0.001 margin tolerates float drift from repeated 0.1 steps, so a clamped 0.5
        // disables zoom-out and a clamped 4.0 disables zoom-in.
        zoomOutButton.setEnabled(renderScale > (MIN_ZOOM + 0.001f));
        zoomInButton.setEnabled(renderScale < (MAX_ZOOM - 0.001f));

        updatePageField(pageNumber);
        pageIndexLabel.setText("of " + totalPages + "  |  Zoom " + Math.round(renderScale * 100) + "%");
    }

    /**
     * The flag is cleared in finally, so an exception from setText cannot leave page entry
     * ignored.
     */
    private void updatePageField(int pageNumber) {
        suppressPageFieldEvent = true;
        try {
            pageIndexField.setText(String.valueOf(pageNumber));
        } finally {
            suppressPageFieldEvent = false;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clampZoom(float requestedZoom) {
        // Non-finite input falls back to 100% instead of being clamped.
        if (Float.isNaN(requestedZoom) || Float.isInfinite(requestedZoom)) {
            return 1.0f;
        }

        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, requestedZoom));
    }

    /**
     * Repeated calls do nothing after the first.
     */
    public void disposeViewer() {
        if (disposed) {
            return;
        }

        disposed = true;
        if (renderWorker != null) {
            renderWorker.cancel(true);
            renderWorker = null;
        }

        // A close failure is logged, not thrown, and the panel stays disposed.
        try {
            document.close();
        } catch (IOException e) {
            Util.logRecoverableError("Unable to close PDF document", e);
        }
    }
}

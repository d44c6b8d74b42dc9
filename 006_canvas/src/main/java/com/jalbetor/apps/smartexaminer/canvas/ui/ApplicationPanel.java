/*
 * Root editor panel. It owns the design and draw controller/model pairs and an undo-redo manager,
 * builds the left, design and right panels, and implements IntegratorActions so an integrator can
 * load, save, export and turn the design into an image. The constructor order matters: each model
 * is attached to its controller first, the integrator is initialised before the UI is built, any
 * payload it returns is loaded after the UI exists so the canvases get the item events, and the
 * change listener is started only after that load. In exam mode only the design panel's preview
 * canvas is shown.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorActions;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DrawModel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.json.JSONObject;

public class ApplicationPanel extends JPanel implements IntegratorActions {

    private final Integrator integrator;

    private LeftPanel leftPanel;

    private DesignPanel designPanel;

    private RightPanel rightPanel;

    private JSplitPane splitPane;

    private final DrawController drawController;

    private final DrawModel drawModel;

    private final DesignController designController;

    private final DesignModel designModel;

    private final UndoRedoManager undoRedoManager;

    public ApplicationPanel(Integrator integrator) {
        super(new BorderLayout());
        this.integrator = integrator;
        this.designController = new DesignController();
        this.designModel = new DesignModel();
        designController.addModel(designModel);
        this.drawController = new DrawController();
        this.drawModel = new DrawModel();
        drawController.addModel(drawModel);

        this.undoRedoManager = new UndoRedoManager(designController);
        JSONObject payload = null;
        DesignChangeListener changeListener = null;

        // Without an integrator there is no change listener, no undo-redo listener and no initial
        // payload.
        if (integrator != null) {
            changeListener = new DesignChangeListener(designController, integrator);
            undoRedoManager.addListener(changeListener::onUndoRedo);

            // The integrator receives the controller, model, change listener and this panel, and
            // may return a JSON design to load once the UI is built.
            payload = integrator.init(designController, designModel, changeListener, this);
        }

        init();

        if (payload != null) {
            // The initial payload goes through load, while the IntegratorActions load method below
            // uses fastLoad.
            designController.load(payload);
        }

        if (changeListener != null) {
            changeListener.start();
        }
    }

    public DrawController getDrawController() {
        return this.drawController;
    }

    public Integrator getIntegrator() {
        return integrator;
    }

    private void init() {
        // The placeholder image is copied first; all three panels and the split pane are built in
        // both modes, even though exam mode adds only the preview canvas.
        setupDefaultImageItemPlaceholderLocation();
        buildLeftPanel();
        buildDesignPanel();
        buildRightPanel();
        buildSplitPane();

        if (!isOnExamMode()) {
            add(leftPanel, BorderLayout.WEST);
            add(splitPane);
        } else {
            add(designPanel.getPreviewCanvas());
            // Exam mode also switches the design to the PREVIEW page.
            designController.setCurrentPage(DesignModel.Page.PREVIEW);
        }
    }

    private boolean isOnExamMode() {
        // False when there is no integrator.
        return integrator != null && integrator.isOnExamMode();
    }

    private void buildLeftPanel() {
        this.leftPanel = new LeftPanel(designController, undoRedoManager, integrator);
    }

    private void buildDesignPanel() {
        this.designPanel = new DesignPanel(designController, drawController, integrator);
    }

    private void buildRightPanel() {
        this.rightPanel = new RightPanel(designController, drawController, integrator);
    }

    private void buildSplitPane() {
        // In exam mode the design panel is kept out of the split pane, and an empty panel takes
        // its slot.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, isOnExamMode() ? new JPanel() : designPanel, rightPanel);

        // When the pane is resized, 85% of the extra width goes to the left component.
        splitPane.setResizeWeight(0.85);
        splitPane.setDividerSize(6);
        splitPane.setOneTouchExpandable(true);
    }

    private void setupDefaultImageItemPlaceholderLocation() {
        // mkdirs has no effect when the folder already exists.
        File imagesFolder = new File(System.getProperty("user.home") + File.separator + "SmartExaminer Canvas");
        imagesFolder.mkdirs();

        //setup placeholder image
        try {
            // The resource is read as a stream so it also works inside a JAR. An existing copy is
            // replaced.
            try (InputStream placeholderImageStream = Util.class.getResourceAsStream("files/images/placeholder.jpg")) {
                // If the resource is missing or the copy fails, the exception is swallowed and
                // construction goes on without the placeholder.
                Files.copy(
                        placeholderImageStream,
                        new File(imagesFolder, "placeholder.jpg").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            // do nothing
        }

        // The "dos" attributes exist only on DOS/Windows file systems; elsewhere setAttribute
        // throws and the folder is left as it is.
        try {
            Files.setAttribute(imagesFolder.toPath(), "dos:hidden", true);
            Files.setAttribute(imagesFolder.toPath(), "dos:system", true);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void clearUndoHistory() {
        undoRedoManager.clearHistory();
    }

    @Override
    public UndoRedoManager.UndoRedoHistoryContext getUndoRedoHistory() {
        return undoRedoManager.getUndoRedoHistory();
    }

    @Override
    public void setUndoRedoHistory(UndoRedoManager.UndoRedoHistoryContext historyContext) {
        undoRedoManager.setUndoRedoHistory(historyContext);
        // The controller reloads after the manager's history is replaced, so it picks up the new
        // history.
        designController.reloadUndoRedoHistory();
    }

    @Override
    public Collection<ItemController> getSelectedItems() {
        return designModel.getSelectedItems();
    }

    @Override
    public Collection<ItemController> getItems() {
        return designModel.getItems();
    }

    @Override
    public void load(JSONObject payload) {
        designController.fastLoad(payload);
    }

    @Override
    public JSONObject getProjectPayload() {
        return designModel.buildForProject();
    }

    @Override
    public JSONObject getExportPayload() {
        return designModel.buildForExport();
    }

    @Override
    public List<File> getAllImages() {
        return designModel.getAllImages();
    }

    @Override
    public File convertToImage() throws IOException {
        // Returns null when the design panel's snapshot is null; otherwise it writes a PNG to a
        // temporary file that is deleted when the JVM exits.
        BufferedImage image = designPanel.getSnapshot();
        if (image == null) {
            return null;
        }

        File imageFile = Files.createTempFile("Design-Image", ".png").toFile();
        imageFile.deleteOnExit();

        // The stream is closed even if ImageIO.write throws, and the exception propagates as
        // IOException.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            ImageIO.write(image, "PNG", fos);
        }

        return imageFile;
    }

    @Override
    public void setEditable(boolean flag) {
        designController.setEditable(flag);
    }

    @Override
    public void showCollapseButton() {
        leftPanel.showCollapseButton();
    }

    @Override
    public void hideCollapseButton() {
        leftPanel.hideCollapseButton();
    }

    public void hideImageFromCanvasMenuItem() {
        leftPanel.hideImageFromCanvasMenuItem();
    }

    @Override
    public void showExpandButton() {
        leftPanel.showExpandButton();
    }

    @Override
    public void hideExpandButton() {
        leftPanel.hideExpandButton();
    }
}

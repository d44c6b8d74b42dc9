/*
 * Runs the canvas as a standalone graphics editor in a dialog and hands the drawn result back to a
 * caller as an image file. One lazily created instance owns an ApplicationPanel. init stores the
 * DesignController and IntegratorActions. open loads a payload, shows an ApplicationDialog and
 * keeps the receiver and width limit for that session. onEdit marks the session dirty, onSave
 * turns the design into an image, checks its width and passes it with the project payload to the
 * receiver, and onClose asks for confirmation while edits are unsaved. init must run before open
 * or onSave, since both use the objects it stores.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.ui.AbstractCanvas;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationDialog;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.json.JSONObject;

public class SmartCanvasGraphicsIntegrator implements Integrator
{
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static SmartCanvasGraphicsIntegrator instance;

    private final ApplicationPanel applicationPanel;
    private DesignController designController;
    private IntegratorActions integratorActions;

    /**
     * Non-null only from its creation in open until showDialog returns; onEdit relies on this to
     * ignore edits outside a session.
     */
    private ApplicationDialog appDialog;

    /**
     * Set by onEdit and at the start of onSave, cleared by open and by a completed save, and read
     * by onClose.
     */
    private boolean edited;
    /**
     * Receives the image file and the project payload on save; the single-argument open adapts a
     * Consumer<File> into this form.
     */
    private BiConsumer<File, JSONObject> imagePayloadReceiver;
    /**
     * Width limit in pixels for the save warning; zero or less turns the check off.
     */
    private int maxWidth;

    /**
     * Private, so instances come only from getInstance; the panel's image-from-canvas menu item is
     * hidden for this integrator.
     */
    private SmartCanvasGraphicsIntegrator()
    {
        this.applicationPanel = new ApplicationPanel(this);
        applicationPanel.hideImageFromCanvasMenuItem();
    }

    public static SmartCanvasGraphicsIntegrator getInstance()
    {
        // Created once; later calls return the same object along with whatever session fields it
        // still holds.
        if (instance == null)
        {
            instance = new SmartCanvasGraphicsIntegrator();
        }

        return instance;
    }

    @Override
    public AbstractCanvas getInitialCanvas()
    {
        return null;
    }

    @Override
    public String getIntegratorName()
    {
        return "Graphics Integrator";
    }

    @Override
    public Container getPanel()
    {
        return null;    //there is no panel
    }

    @Override
    public AbstractCanvas getPreviewCanvas()
    {
        return null;
    }

    @Override
    public AbstractCanvas getSolutionCanvas()
    {
        return null;
    }

    @Override
    public Collection<Component> getTitleComponents()
    {
        return null;    //there are no title components
    }

    @Override
    public boolean hasPanel()
    {
        return false;   //no separate panel, application is opened as a dialog
    }

    @Override
    public JSONObject init(DesignController designController, DesignModel designModel, DesignChangeListener designChangeListener, IntegratorActions integratorActions)
    {
        this.designController = designController;
        this.integratorActions = integratorActions;

        return null;    //no initial payload, the payload is loaded each time it is opened
    }

    @Override
    public boolean isOnExamMode()
    {
        return false;
    }

    @Override
    public boolean onClose(Window window)
    {
        // With nothing unsaved, closing is allowed without asking.
        if (!edited)
        {
            return true;
        }

        // Only Yes allows the close; No, Cancel or dismissing the dialog all return false.
        int response = JOptionPane.showConfirmDialog(appDialog,"We noticed that you have made changes that haven't been saved yet.\n\nAre you sure you want to close without saving?", "Close without Saving?", JOptionPane.YES_NO_CANCEL_OPTION);

        return response == JOptionPane.YES_OPTION;
    }

    @Override
    public void onCollapse()
    {

    }

    @Override
    public void onExpand()
    {

    }

    @Override
    public IntegratorValidationError validate()
    {
        return null;
    }

    @Override
    public void onEdit()
    {
        // Outside an open dialog there is nothing to mark, so the edit is ignored.
        if (appDialog == null)
        {
            return;
        }

        edited = true;
        // The trailing asterisk in the title shows that there are unsaved changes.
        appDialog.setTitle("SmartExaminer Canvas*");
    }

    @Override
    public void onSave()
    {
        // Set first so that every early return, whether for an empty design or a declined width
        // warning, leaves the session unsaved and onClose still asks.
        edited = true;

        try
        {
            File image = integratorActions.convertToImage();

            // A null file means the design canvas has no items.
            if (image == null)
            {
                JOptionPane.showMessageDialog(appDialog, "No item was added to the design canvas so nothing can be saved.", "Empty Design", JOptionPane.WARNING_MESSAGE);
                return;
            }

            BufferedImage bufImg = ImageIO.read(image);
            // Example: with maxWidth 800, a 1024px-wide image triggers the question and any answer
            // but Yes abandons the save; an 800px image passes without asking.
            if (maxWidth > 0 && bufImg.getWidth() > maxWidth)
            {
                int response = JOptionPane.showConfirmDialog(appDialog, "The exported graphic image width is greater than the maximum recommended width of " + maxWidth + "px.\nIf you continue, the image may not properly fit displays on smaller screen client devices.\n\nDo you want to continue with the saving?", "Image Width Warning", JOptionPane.YES_NO_CANCEL_OPTION);

                if (response != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }

            // Without a receiver the image is produced but handed to no one, yet the save still
            // completes.
            if (imagePayloadReceiver != null)
            {
                imagePayloadReceiver.accept(image, integratorActions.getProjectPayload());
            }

            // Cleared only after the receiver has run, so an exception thrown by the receiver
            // shows the error dialog and leaves the design marked as unsaved.
            edited = false;
        }
        catch (Exception e)
        {
            // Any failure, whether in conversion, reading or the receiver, ends here with a stack
            // trace and a generic error dialog.
            e.printStackTrace();

            JOptionPane.showMessageDialog(appDialog, "An unknown error occurred while attempting to generate graphics image.", "Graphics to Image Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public boolean supportsOnlyDesignCanvas()
    {
        return true;
    }

    public void open(Window parent, Consumer<File> imageReceiver, int maxWidth)
    {
        // Wraps the Consumer so it ignores the project payload, and passes a null payload on to
        // load.
        open(parent, (file,jsonObject) -> imageReceiver.accept(file), null, maxWidth);
    }

    public void open(Window parent, BiConsumer<File,JSONObject> imagePayloadReceiver, JSONObject payload, int maxWidth)
    {
        // Resets per-session state, because the single instance is reused on every open call.
        this.edited = false;
        this.imagePayloadReceiver = imagePayloadReceiver;
        this.maxWidth = maxWidth;

        // Uses the controller stored by init, so open cannot work before init.
        designController.load(payload);

        appDialog = new ApplicationDialog(parent, applicationPanel);
        appDialog.showDialog();
        // Cleared once showDialog returns, which ends the session as far as onEdit is concerned.
        appDialog = null;
    }
}

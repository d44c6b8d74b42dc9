/*
 * Refreshes the explorer when exam items are selected, and provides static helpers for the
 * designer's UI: polygon outlines fitted into a rectangle, translated text from a resource bundle,
 * icons loaded from the classpath, and action lists for alignment, font size and lists. The
 * translation helpers share the static bundle name and bundle. Until setBundleName has run,
 * setLocale does nothing and translate returns keys unchanged.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.net.URL;
import java.util.LinkedList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.bushe.swing.action.ActionList;

public class UiUtilities implements SelectionListener {
    
    /**
     * Base name kept so that setLocale can reload the same bundle for another locale; it stays
     * null until setBundleName runs.
     */
    private static String bundleName;
    private static ResourceBundle bundle;
    
    UiUtilities() {}
    
    /**
     * Each element is cast to Exam, so every item must be one; a null array is ignored. The method
     * refreshes every exam's node and paper subtrees first, then prunes the tree by the selection
     * flags, and marks the project edited only if the array is non-empty.
     */
    @Override
    public final void updateSelection(ExamItem[] items) {
        if (items == null)
            return;
        
        if ( !AppState.frame.hasProject() )
            ProjectController.resetProject(false);
        
        for (int i = 0; i < items.length; ++i) {
            AppState.frame.getExplorer().refreshExamNode((Exam) items[i]);
            LinkedList<DesignPaper> papers = ((Exam) items[i]).getPapers();
            for (DesignPaper paper : papers)
                AppState.frame.getExplorer().refreshPaperSubtree((Exam) items[i], paper);
            ((Exam) items[i]).setDesigner(AppState.frame.getRightPanel().getExamSettingsPanel());
        }
        
        // Remove the unlocked papers, and the unlocked questions of locked papers, again
        for (int i = 0; i < items.length; ++i) {
            // Pruning starts only after every exam has been refreshed, so removals act on the
            // rebuilt subtrees.
            ExamItem[] papers = items[i].getChildren();
            for (int j = 0; j < papers.length; ++j) {
                // A selected paper stays but loses its unselected questions and has a settings
                // sync scheduled; an unselected paper is removed whole.
                if (papers[j].isSelected()) {
                    ExamItem[] questions = papers[j].getChildren();
                    for (int k = 0; k < questions.length; ++k) {
                        if (!questions[k].isSelected())
                            AppState.frame.getExplorer().removeQuestion((DesignNode) questions[k]);
                    }
                    ((DesignPaper) papers[j]).scheduleSettingsSync();
                } else 
                    AppState.frame.getExplorer().removePaper((DesignPaper) papers[j]);
            }
        }
        
        if (items.length > 0)
            ProjectController.markProjectEdited();
    }
    
    // Gets the pentagonal shape with a given rectangular shape
    public static Shape createPentagon(Rectangle rectangle) {
        // Puts the apex at top centre and the base between 20% and 80% of the width. For a
        // rectangle at (0,0) sized 100x100, the vertices are (50,0), (0,40), (20,100), (80,100)
        // and (100,40). Each offset is truncated toward zero by the int cast.
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 5);
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        
        int angle_x[] = new int[] {
            x + (int) (width/2.0),
            x, x + (int) (0.2 * width),
            x + (int) (0.8 * width),
            x + width
        };
        
        int angle_y[] = new int[] {
            y,
            y + (int) (0.4 * height),
            y + height,
            y + height,
            y + (int) (0.4 * height)
        };
        
        polygon.moveTo(angle_x[0], angle_y[0]);
        // The loop starts at 1 because vertex 0 is the moveTo start point; closePath then draws
        // the last edge back to it.
        for (int i = 1; i < 5; ++i)
            polygon.lineTo(angle_x[i], angle_y[i]);
        polygon.closePath();
        
        return polygon;
    }
    
    // Gets the hexagonal shape with a given rectangular shape
    public static Shape createHexagon(Rectangle rectangle) {
        // Puts vertices at top and bottom centre, with vertical sides running from 2/7 to 5/7 of
        // the height. For (0,0,70,70), this gives (35,0), (0,20), (0,50), (35,70), (70,50) and
        // (70,20).
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 6);
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        
        int angle_x[] = new int[] {
            x + (int) (width/2.0), x, x,
            x + (int) (width/2.0), x + width, x + width
        };
        
        int angle_y[] = new int[] {
            y,
            y + (int) (2.0/7 * height),
            y + (int) (5.0/7 * height),
            y + height,
            y + (int) (5.0/7 * height),
            y + (int) (2.0/7 * height)
        };
        
        polygon.moveTo(angle_x[0], angle_y[0]);
        for (int i = 1; i < 6; ++i)
            polygon.lineTo(angle_x[i], angle_y[i]);
        polygon.closePath();
        
        return polygon;
    }
    
    // Gets the heptagonal shape with a given rectangular shape
    public static Shape createHeptagon(Rectangle rectangle) {
        // The bottom edge spans the middle half of the width. For (0,0,80,140), the vertices are
        // (40,0), (10,30), (0,90), (20,140), (60,140), (80,90) and (70,30).
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 7);
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        
        int angle_x[] = new int[] {
            x + (int) (width/2.0),
            x + (int) (0.125 * width),
            x,
            x + (int) (width/4.0),
            x + (int) (3*width/4.0),
            x + width,
            x + (int) (0.875 * width)
        };
        
        int angle_y[] = new int[] {
            y,
            y + (int) (3.0/14 * height),
            y + (int) (9.0/14 * height),
            y + height,
            y + height,
            y + (int) (9.0/14 * height),
            y + (int) (3.0/14 * height)
        };
        
        polygon.moveTo(angle_x[0], angle_y[0]);
        for (int i = 1; i < 7; ++i)
            polygon.lineTo(angle_x[i], angle_y[i]);
        polygon.closePath();
        
        return polygon;
    }
    
    // Gets the octagonal shape with the given rectangular shape
    public static Shape createOctagon(Rectangle rectangle) {
        // Gives flat top, bottom and sides, with each corner cut at 2/7 of the width and height.
        // For (0,0,70,70), this yields (20,0), (0,20), (0,50), (20,70), (50,70), (70,50), (70,20)
        // and (50,0).
        GeneralPath polygon = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 8);
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        
        int angle_x[] = new int[] {
            x + (int) (2.0/7 * width),
            x,
            x,
            x + (int) (2.0/7 * width),
            x + (int) (5.0/7 * width),
            x + width,
            x + width,
            x + (int) (5.0/7 * width)
        };
        
        int angle_y[] = new int[] {
            y,
            y + (int) (2.0/7 * height),
            y + (int) (5.0/7 * height),
            y + height, y + height,
            y + (int) (5.0/7 * height),
            y + (int) (2.0/7 * height),
            y
        };
        
        polygon.moveTo(angle_x[0], angle_y[0]);
        for (int i = 1; i < 8; ++i)
            polygon.lineTo(angle_x[i], angle_y[i]);
        polygon.closePath();
        
        return polygon;
    }
    
    /**
     * Loads the default-locale bundle for the name. On failure the error is logged and any earlier
     * bundle stays in use, while bundleName already holds the new name. A null name fails at the
     * String copy with a NullPointerException.
     */
    public static void setBundleName(String baseName) {
        bundleName = new String(baseName);
        
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch(MissingResourceException mre) {
            logError("MissingResourceException while loading language file", mre);
        }
    }
    
    /**
     * Tries the bundle for the given locale, then retries with the default locale; if both fail,
     * the earlier bundle is kept.
     */
    public static void setLocale(Locale l) {
        if (bundleName==null)
            return;
        try {
            bundle = ResourceBundle.getBundle(bundleName, l);
        } catch(MissingResourceException mre) {
            try {
                bundle = ResourceBundle.getBundle(bundleName);
            } catch(MissingResourceException mre2) {
                logError("MissingResourceException while loading language file", mre2);
            }
        }
    }
    
    /**
     * Returns the key itself when no bundle is loaded or the key is missing, so an untranslated
     * label shows its key instead of failing.
     */
    public static String translate(String key) {
        if ((bundle==null) || (bundleName==null))
            return key;
        
        try {
            return bundle.getString(key);
        } catch(Exception mre) {
            return key;
        }
    }
    
    private static void logError(String msg, Exception ex) {
        System.err.println(msg);
        ex.printStackTrace(System.err);
    }
    
    /**
     * Adds a slash to the folder when it is missing, so ("icons", "save.png") becomes
     * "icons/save.png". The path resolves through the thread's context class loader, so it is
     * relative to the classpath root. Returns null when nothing is found; path must not be null.
     */
    public static ImageIcon loadIcon(String path, String fileName) {
        if (!path.endsWith("/"))
            path +="/";
        
        String relPath = path +fileName;
        
        URL url = Thread.currentThread().getContextClassLoader().getResource(relPath);
        if (url==null) {
            return null;
        }
        else
            return new ImageIcon(url);
    }
    
    public static ActionList createAlignActions() {
        ActionList actions = new ActionList("align");
        // Builds four align actions with indexes 0 to 3, in that order, under the list name
        // "align".
        for(int i=0; i <4; i++) {
            actions.add(new net.meldezo.tantlinger.ui.text.AlignAction(i));
        }
        return actions;
    }
    
    public static ActionList createFontSizeActions() {
        ActionList actions = new ActionList("font-size");
        // Builds seven font-size actions with indexes 0 to 6.
        for(int i=0; i <7; i++) {
            actions.add(new net.meldezo.tantlinger.ui.text.FontSizeAction(i));
        }
        return actions;
    }
    
    public static ActionList createListActions() {
        ActionList actions = new ActionList("list");
        // The unordered list action comes first, then the ordered one.
        actions.add(new net.meldezo.tantlinger.ui.text.ListAction(net.meldezo.tantlinger.ui.text.ListAction.UNORDERED));
        actions.add(new net.meldezo.tantlinger.ui.text.ListAction(net.meldezo.tantlinger.ui.text.ListAction.ORDERED));
        return actions;
    }
}

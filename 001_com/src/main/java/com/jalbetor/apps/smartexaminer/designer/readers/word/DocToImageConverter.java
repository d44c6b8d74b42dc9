/*
 * Produces a .docx copy of a Word file with shapes replaced by rendered pictures. The file is
 * loaded with Aspose Words in two passes, the first over group shapes and the second over single
 * shapes. In each pass the builder is moved to a shape, the shape is removed and rendered to
 * bytes, and an image is inserted at that spot with the same position, size and wrap choice. The
 * copy is saved to a temp file, which is returned, and any failure is rethrown as is.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.GroupShape;
import com.aspose.words.ImageSaveOptions;
import com.aspose.words.NodeCollection;
import com.aspose.words.OoxmlSaveOptions;
import com.aspose.words.Shape;
import com.aspose.words.ShapeBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

public final class DocToImageConverter implements DocConverter {

    @Override
    public final File convert(File f) {
        try {
            // The temp file is the result handed to the caller. It is deleted when the JVM exits,
            // so it is only valid for the life of this process.
            File temp = Files.createTempFile("smex", ".docx").toFile();
            temp.deleteOnExit();

            Document d = new Document(f.getAbsolutePath());

            DocumentBuilder builder = new DocumentBuilder(d);
            // Render each top-level, non-image group shape to a picture and put it in the shape's place
            NodeCollection groups = d.getChildNodes(17, true);
            // The loop iterates an array snapshot of the nodes, because the loop removes nodes
            // from the document while it runs.
            for (Iterator it = Arrays.asList(groups.toArray()).iterator(); it.hasNext();) {
                GroupShape gs = (GroupShape) it.next();
                // Nested groups are skipped because the outermost group is rendered as a whole,
                // picture included.
                if (gs.isImage() || gs.getParentNode() instanceof GroupShape) {
                    continue;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The builder is moved to the shape before it is removed, so the inserted image
                // lands where the shape stood.
                builder.moveTo(gs);
                // The wrap type is 1 when the shape is its parent's only child and 0 otherwise.
                // The count is taken before remove() detaches the shape.
                int wrapType = gs.getParentNode().getChildNodes().getCount() == 1 ? 1 : 0;
                gs.remove();
                ImageSaveOptions saveOptions = new ImageSaveOptions(101);
                // The renderer and the geometry getters below are still used after remove(), to
                // supply the picture bytes and the original placement.
                gs.getShapeRenderer().save(bos, saveOptions);
                Shape image = builder.insertImage(bos.toByteArray(),
                        gs.getRelativeHorizontalPosition(),
                        gs.getLeft(),
                        gs.getRelativeVerticalPosition(),
                        gs.getTop(),
                        gs.getWidth(),
                        gs.getHeight(), wrapType);
                // The copied values below overwrite what insertImage set.
                copyShapeProperties(gs, image);
            }
            // Same for stand-alone shapes that are neither images nor groups
            NodeCollection col = d.getChildNodes(18, true);
            for (Iterator it = Arrays.asList(col.toArray()).iterator(); it.hasNext();) {
                Shape s = (Shape) it.next();
                if (s.isImage() || s.isGroup() || s.getParentNode() instanceof GroupShape) {
                    continue;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                builder.moveTo(s);
                // Same rule as for groups: 1 when the shape is alone in its parent, 0 otherwise,
                // measured before removal.
                int wrapType = s.getParentNode().getChildNodes().getCount() == 1 ? 1 : 0;
                s.remove();
                ImageSaveOptions saveOptions = new ImageSaveOptions(101);
                s.getShapeRenderer().save(bos, saveOptions);
                Shape newShape = builder.insertImage(bos.toByteArray(),
                        s.getRelativeHorizontalPosition(),
                        s.getLeft(),
                        s.getRelativeVerticalPosition(),
                        s.getTop(),
                        s.getWidth(),
                        s.getHeight(), wrapType);
                copyShapeProperties(s, newShape);
            }
            // Compatibility and save options are set just before the single save into the temp
            // file.
            d.getCompatibilityOptions().optimizeFor(3);
            OoxmlSaveOptions oso = new OoxmlSaveOptions();
            oso.setCompliance(0);
            oso.setSaveFormat(20);
            d.save(temp.getAbsolutePath(), oso);
            return temp;
        } catch (Throwable t) {
            // The compiler infers RuntimeException for T, so checked exceptions escape unwrapped.
            // The throw keyword lets the compiler see that this branch never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * Copies spacing, overlap and coordinates, but always puts the image in front of text with
     * wrap side 0. Width, height, top and left are set again after setBounds, so their final
     * values come from those individual getters.
     */
    private static void copyShapeProperties(ShapeBase from, ShapeBase to) {
        to.setAllowOverlap(from.getAllowOverlap());
        to.setBehindText(false);
        to.setBounds(from.getBounds());
        to.setCoordOrigin(from.getCoordOrigin());
        to.setWrapSide(0);
        to.setAspectRatioLocked(from.getAspectRatioLocked());
        to.setWidth(from.getWidth());
        to.setHeight(from.getHeight());
        to.setDistanceLeft(from.getDistanceLeft());
        to.setDistanceTop(from.getDistanceTop());
        to.setTop(from.getTop());
        to.setLeft(from.getLeft());
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}

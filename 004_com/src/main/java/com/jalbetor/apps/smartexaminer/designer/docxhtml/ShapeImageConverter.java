/*
 * Works in two passes, group shapes first and single shapes second. Each shape is rendered to an
 * in-memory image, which is inserted where the shape stood, and the shape's layout is copied onto
 * it. Anything nested in a group is skipped, so only the outermost group is rendered. Failures
 * leave convert as the original throwable.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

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

/**
 * Replaces the non-image shapes of a document with rendered images and saves the result as a temporary DOCX file.
 */
public final class ShapeImageConverter implements FileConverter {
	@Override
	public final File convert(File file) {
		try {
			final File result = Files.createTempFile("smex", ".docx").toFile();
			// The output file is deleted when the JVM exits, so callers must use it before then.
			result.deleteOnExit();
			final Document document = new Document(file.getAbsolutePath());
			final DocumentBuilder builder = new DocumentBuilder(document);
			
			final NodeCollection					groups = document.getChildNodes(17, 
					true);
			for (final Object groupItem: groups.toArray()) {
				final GroupShape						group = (GroupShape) groupItem;
				
				//Skip the group if it's an image or nested in another group
				if (group.isImage() || group.getParentNode() instanceof GroupShape)
					continue;
			
				//Replace the group with a rendered image of itself
				final ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
				// The builder cursor is placed at the group before removal so the image is
				// inserted where the group was.
				builder.moveTo(group);
				// Counted while the group is still attached: a parent holding only the group gives
				// 1 and passes 1 as the last insertImage argument, while a group beside a text run
				// gives 2 and passes 0.
				final int paragraphShapes = group.getParentNode().getChildNodes().getCount();
				group.remove();
				group.getShapeRenderer().save(memoryStream, new ImageSaveOptions(101));
				copyShapeLayout(group, builder.insertImage(memoryStream.toByteArray(), 
						group.getRelativeHorizontalPosition(), group.getLeft(), group.getRelativeVerticalPosition(), 
						group.getTop(), group.getWidth(), group.getHeight(), paragraphShapes == 1 ? 1 : 0));
			}
			
			final NodeCollection					shapes = document.getChildNodes(18, 
					true);
			// Groups kept in the first pass because they are images still hold their children, and
			// the parent check skips those children here.
			for (final Object shapeItem: shapes.toArray()) {
				final Shape								shape = (Shape) shapeItem;
				
				//Skip the shape if it's an image, a group or nested in a group
				if (shape.isImage() || shape.isGroup() || shape.getParentNode() instanceof GroupShape)
					continue;
			
				//Replace the shape with a rendered image of itself
				final ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
				builder.moveTo(shape);
				final int paragraphShapes = shape.getParentNode().getChildNodes().getCount();
				shape.remove();
				shape.getShapeRenderer().save(memoryStream, new ImageSaveOptions(101));
				copyShapeLayout(shape, builder.insertImage(memoryStream.toByteArray(), 
						shape.getRelativeHorizontalPosition(), shape.getLeft(), shape.getRelativeVerticalPosition(), 
						shape.getTop(), shape.getWidth(), shape.getHeight(), paragraphShapes == 1 ? 1 : 0));
			}
			
			
			document.getCompatibilityOptions().optimizeFor(3);
			final OoxmlSaveOptions options = new OoxmlSaveOptions();
			options.setCompliance(0);
			options.setSaveFormat(20);
			document.save(result.getAbsolutePath(), options);
			
			return result;
		} catch (Throwable e) {
			// Checked exceptions can leave convert this way although FileConverter declares none;
			// the throw only satisfies the compiler, as sneakyThrow never returns.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Copies bounds, size, position, overlap, aspect lock and the left and top distances, but
	 * always sets the image in front of text with wrap side 0; size and position follow setBounds,
	 * so they are applied last.
	 */
	private static void copyShapeLayout(ShapeBase source, ShapeBase target) {
		target.setAllowOverlap(source.getAllowOverlap());
		target.setBehindText(false);
		target.setBounds(source.getBounds());
		target.setCoordOrigin(source.getCoordOrigin());
		target.setWrapSide(0);
		target.setAspectRatioLocked(source.getAspectRatioLocked());
		target.setWidth(source.getWidth());
		target.setHeight(source.getHeight());
		target.setDistanceLeft(source.getDistanceLeft());
		target.setDistanceTop(source.getDistanceTop());
		target.setTop(source.getTop());
		target.setLeft(source.getLeft());
	}
	
	//Rethrows the original throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

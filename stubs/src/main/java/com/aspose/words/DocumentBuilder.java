// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

public class DocumentBuilder {
	private final Document document;
	private Node position;

	public DocumentBuilder(Document document) {
		this.document = document;
		this.position = document;
	}

	public void moveTo(Node node) {
		position = node;
	}

	/**
	 * Adds a picture shape with the given place and size beside the builder's position.
	 */
	public Shape insertImage(byte[] image, int relativeHorizontalPosition, double left, int relativeVerticalPosition,
			double top, double width, double height, int wrapType) {
		Shape shape = new Shape(image);
		shape.setLeft(left);
		shape.setTop(top);
		shape.setWidth(width);
		shape.setHeight(height);
		Node parent = position.parent == null ? position : position.parent;
		parent.children.add(shape);
		shape.parent = parent;
		return shape;
	}
}

// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class Document extends Node {
	private static final int GROUP_SHAPE = 17, SHAPE = 18;

	private final XWPFDocument document;
	private final CompatibilityOptions compatibilityOptions = new CompatibilityOptions();

	public Document(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			document = new XWPFDocument(in);
		}
	}

	/**
	 * The nodes of the given type (17 group shapes, 18 shapes) below this one; deep takes in all
	 * descendants, not only children.
	 */
	public NodeCollection getChildNodes(int nodeType, boolean deep) {
		List<Node> found = new ArrayList<>();
		collect(this, nodeType == GROUP_SHAPE ? GroupShape.class : nodeType == SHAPE ? Shape.class : Node.class, deep, found);
		return new NodeCollection(found);
	}

	private static void collect(Node node, Class<?> type, boolean deep, List<Node> found) {
		for (Node child : node.children) {
			if (type.isInstance(child)) {
				found.add(child);
			}
			if (deep) {
				collect(child, type, true, found);
			}
		}
	}

	public CompatibilityOptions getCompatibilityOptions() {
		return compatibilityOptions;
	}

	/**
	 * Writes the document as .docx, the only format this stand-in saves.
	 */
	public void save(String fileName, OoxmlSaveOptions options) throws IOException {
		try (OutputStream out = new FileOutputStream(fileName)) {
			document.write(out);
		}
	}
}

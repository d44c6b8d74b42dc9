// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

public class Node {
	Node parent;
	final List<Node> children = new ArrayList<>();

	public Node getParentNode() {
		return parent;
	}

	public NodeCollection getChildNodes() {
		return new NodeCollection(children);
	}

	public void remove() {
		parent.children.remove(this);
		parent = null;
	}
}

// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeCollection implements Iterable<Node> {
	private final List<Node> nodes;

	NodeCollection(List<Node> nodes) {
		this.nodes = new ArrayList<>(nodes);
	}

	public int getCount() {
		return nodes.size();
	}

	public Node[] toArray() {
		return nodes.toArray(new Node[0]);
	}

	@Override
	public Iterator<Node> iterator() {
		return nodes.iterator();
	}
}

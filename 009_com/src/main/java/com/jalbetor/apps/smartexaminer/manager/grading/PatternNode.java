/*
 * Holds one piece of text in an AnswerPattern tree; giving a parent links the new node into that
 * parent's children, and the texts from a root to a leaf spell one accepted answer.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import java.util.HashSet;
import java.util.Set;

final class PatternNode {
    private final String text;
    private final PatternNode parent;
    /**
     * A HashSet, so getChildren returns children in no fixed order.
     */
    private final Set children;
    private AnswerPattern owner;

    public PatternNode(AnswerPattern owner, String nodeText, PatternNode parentNode) {
	this.owner = owner;
	text = nodeText;
	parent = parentNode;
	children = new HashSet();
	if (parentNode != null) {
	    parentNode.children.add(this);
	}
    }

    public final String getText() {
        return text;
    }

    public final boolean hasChildren() {
	if (!children.isEmpty()) return true;
	return false;
    }

    public final PatternNode[] getChildren() {
        return (PatternNode[])children.toArray(new PatternNode[0]);
    }
}

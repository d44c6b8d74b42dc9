/*
 * One piece of text in an answer-pattern tree built by AnswerMatcher; creating a node with a
 * parent links it as that parent's child. Children sit in an identity-keyed hash set, so
 * getChildren returns them in no fixed order.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.HashSet;
import java.util.Set;

final class MatchNode {

    private String text;
    private Set children;

    public MatchNode(AnswerMatcher matcher, String text, MatchNode parent) {
        this.text = text;
        this.children = new HashSet();
        if (parent != null) {
            parent.children.add(this);
        }

    }

    public final String getText() {
        return this.text;
    }

    public final boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public final MatchNode[] getChildren() {
        return (MatchNode[]) this.children.toArray(new MatchNode[0]);
    }
}

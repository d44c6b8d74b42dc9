/*
 * Compiles an answer pattern into a tree of PatternNode objects and tests typed answers against
 * it. A slash with spaces around it separates whole alternatives, and each alternative gets its
 * own root. Within an alternative, words are joined by space nodes, a slash inside a word offers
 * other spellings, and parenthesised text is optional. findMatch searches each root depth first
 * and returns the first root-to-leaf path whose joined text equals the answer.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.LabeledValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnswerPattern {
    private TextEntryQuestion owner;
    private final List rootNodes;

    AnswerPattern(TextEntryQuestion textEntryContext, String patternString) {
	owner = textEntryContext;
	rootNodes = new ArrayList();
        // Escaped backslashes, parentheses and slashes are swapped for placeholder characters
        patternString = patternString.replaceAll("\\\\\\\\", "\u00bd");
        patternString = patternString.replaceAll("\\\\\\)", "\u00ac");
        patternString = patternString.replaceAll("\\\\\\(", "\u00a1");
        patternString = patternString.replaceAll("\\\\\\/", "\u00bc");
	// A parenthesised group holding a slash, such as (a/b), has its slashes changed to U+FFFD so
	// the later slash splits leave the group whole; it is split into options afterwards.
	Pattern p = Pattern.compile("\\([^)]+[/][^)]+\\)");
	Matcher m = p.matcher(patternString);
	while (m.find()) {
	    String group = m.group();
	    patternString = patternString.replace(group, group.replaceAll("/", "\ufffd"));
	}
        // The split needs whitespace on both sides, so "cat / dog" gives two alternatives while
        // "cat/dog" stays one word with two spellings.
        for (String altGroup : patternString.split("\\s+/\\s+")) {
            String[] wordArray = altGroup.trim().split("\\s+");
	    ArrayList parentNodes = new ArrayList();
	    PatternNode rootNode = new PatternNode(this, "", null);
	    parentNodes.add(rootNode);
	    for (int i = 0; i < wordArray.length; ++i) {
		if (i > 0) {
		    List spacedNodes = new ArrayList();
		    for (PatternNode parent : (ArrayList<PatternNode>) parentNodes) {
			spacedNodes.add(new PatternNode(this, " ", parent));
		    }
		    parentNodes.clear();
		    parentNodes.addAll(spacedNodes);
		}
		String w = wordArray[i];
                ArrayList wordNodes = new ArrayList();
		// Each spelling grows from the same parents, and the leaves of all spellings together
		// become the parents of the next word.
		for (String t : w.split("/")) {
		    List tokenNodes = new ArrayList(parentNodes);
                    LinkedList<LabeledValue> types = new LinkedList<LabeledValue>();
		    String buffer = "";
		    for (int pos = 0; pos < t.length(); ++pos) {
			if (t.charAt(pos) == '(') {
			    if (!buffer.isEmpty()) {
                                types.add(new LabeledValue(buffer, Boolean.FALSE));
			    }
			    buffer = "";
			    continue;
			}
			if (t.charAt(pos) == ')') {
                            types.add(new LabeledValue(buffer, Boolean.TRUE));
			    buffer = "";
			    continue;
			}
			buffer = buffer + t.charAt(pos);
		    }
		    if (!buffer.isEmpty()) {
                        types.add(new LabeledValue(buffer, Boolean.FALSE));
		    }
		    while (!types.isEmpty()) {
                        LabeledValue token = types.removeFirst();
                        if (!(Boolean)token.getValue()) {
			    List nextNodes = new ArrayList();
			    for (PatternNode parent : (List<PatternNode>) tokenNodes) {
                                nextNodes.add(new PatternNode(this, AnswerPattern.unescape(token.getDisplayName()), parent));
			    }
                            tokenNodes = nextNodes;
			    continue;
			}
			// A group adds one child per option under each leaf, plus an empty child so the group
			// can be skipped; for "colo(u)r" the paths spell "colour" and "color".
			List nextNodes = new ArrayList();
			for (PatternNode parent : (List<PatternNode>) tokenNodes) {
                            // A group written as "-" also accepts a single space, so (-) allows a
                            // hyphen, a space or nothing.
                            if (token.getDisplayName().equals("-")) {
				nextNodes.add(new PatternNode(this, " ", parent));
			    }
                            for (String option : token.getDisplayName().split("\ufffd")) {
				nextNodes.add(new PatternNode(this, AnswerPattern.unescape(option), parent));
			    }
			    nextNodes.add(new PatternNode(this, "", parent));
			}
                        tokenNodes = nextNodes;
		    }
                    wordNodes.addAll(tokenNodes);
		}
                parentNodes = wordNodes;
	    }
	    rootNodes.add(rootNode);
	}
    }

    private static String unescape(String c) {
        c = c.replaceAll("\u00bd", "\\\\");
        c = c.replaceAll("\u00ac", ")");
        c = c.replaceAll("\u00a1", "(");
        c = c.replaceAll("\u00bc", "/");
        return c;
    }

    /**
     * Returns the nodes from root to matching leaf, or null when no alternative matches; for
     * "colo(u)r" and "color" that is the root, "colo", the empty skip node and "r".
     */
    public final LinkedList findMatch(String answer) {
	for (PatternNode root : (List<PatternNode>) rootNodes) {
	    HashMap<PatternNode, Object> visited = new HashMap<PatternNode, Object>();
	    LinkedList<PatternNode> path = new LinkedList<PatternNode>();
	    if (!searchPath(answer, root, "", visited, path)) continue;
	    return path;
	}
	return null;
    }

    private boolean matchesExactly(String answer, String subject) {
	if (owner.settings.caseSensitive) return answer.trim().equals(subject.replaceAll("\\s+", " ").trim());
	return answer.trim().equalsIgnoreCase(subject.replaceAll("\\s+", " ").trim());
    }

    /**
     * Adds the node to list on entry and removes it when nothing below succeeds, so a true result
     * leaves exactly the matching path. A leaf whose text so far equals the answer succeeds at
     * once, and children are tried only while that text is still a prefix of the answer.
     */
    private boolean searchPath(String answer, PatternNode node,
			       String path, Map visitedNodes, LinkedList list) {
	visitedNodes.put(node, Boolean.TRUE);
	if (matchesExactly(answer, path + node.getText()) && !node.hasChildren()) {
	    new StringBuilder().append(path).append(node.getText());
	    list.add(node);
	    return true;
	}
	if (!startsWithPrefix(answer, path + node.getText())) return false;
	path = path + node.getText();
	list.add(node);
	if (node.hasChildren()) {
	    PatternNode[] cs = node.getChildren();
	    int l = cs.length;
	    for (int i = 0; i < l; ++i) {
		PatternNode child = cs[i];
		if (visitedNodes.containsKey(child) || !searchPath(answer, child, path, visitedNodes, list)) continue;
		return true;
	    }
	}
	node.getText();
	list.removeLast();
	return false;
    }

    /**
     * The prefix is collapsed and trimmed, so a trailing space node passes, and a prefix longer
     * than the answer fails before substring could throw.
     */
    private boolean startsWithPrefix(String answer, String prefix) {
	prefix = prefix.replaceAll("\\s+", " ").trim();
	if (owner.settings.caseSensitive) {
	    if (answer.trim().length() < prefix.length()) return false;
	    if (answer.trim().substring(0, prefix.length()).equals(prefix)) return true;
	    return false;
	}
	if (answer.trim().length() < prefix.length()) return false;
	if (answer.trim().substring(0, prefix.length()).equalsIgnoreCase(prefix)) return true;
	return false;
    }
}

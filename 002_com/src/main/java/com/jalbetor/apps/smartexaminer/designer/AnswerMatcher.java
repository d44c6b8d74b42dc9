/*
 * Decides whether a typed answer fits an answer pattern by compiling the pattern into one tree of
 * MatchNode text pieces per top-level alternative and searching those trees depth first. The
 * constructor escapes marked characters, splits the alternatives and calls buildEntries.
 * buildEntries joins words with space nodes and hands each word to expandSegments and expandGroup,
 * which branch on slash choices and on bracketed optional groups. matches builds a fresh matcher
 * on each call and tries each root with searchNode until one reaches a leaf whose joined text
 * equals the answer.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AnswerMatcher {

    /**
     * One root MatchNode per top-level alternative, kept in pattern order; matches tries them in
     * this order.
     */
    private List entries = new ArrayList();

    private AnswerMatcher(String pattern) {
        // Escaping must happen before any split, so that escaped slashes and brackets, and slashes
        // inside groups, are not taken as separators. Example: "cat / feline" yields the two
        // alternatives "cat" and "feline".
        String escaped = escapePatternText(pattern);
        // top-level alternatives are separated by a slash surrounded by whitespace
        this.buildEntries(escaped.split("\\s+/\\s+"));
    }

    /**
     * Returns true when any alternative of the pattern matches the answer, and the pattern is
     * parsed again on every call. Each root gets its own visited map and path list. The loop stops
     * at the first root whose search succeeds, so path stays null only when every root fails.
     */
    public static boolean matches(String pattern, String answer) {
        AnswerMatcher matcher = new AnswerMatcher(pattern);
        Iterator iterator = matcher.entries.iterator();
        LinkedList path;
        while (true) {
            if (!iterator.hasNext()) {
                path = null;
                break;
            }
            MatchNode root = (MatchNode) iterator.next();
            HashMap visited = new HashMap();
            LinkedList candidate = new LinkedList();
            if (matcher.searchNode(answer, root, "", visited, candidate)) {
                path = candidate;
                break;
            }
        }

        return path != null;
    }

    // Hides escaped \\, \), \( and \/ behind marker characters and marks slashes inside parentheses
    private static String escapePatternText(String text) {
        // Order matters: the doubled backslash is replaced first, so in "\\(" the backslash pair
        // becomes a marker and the bracket stays a real group opener. unescapePatternText turns
        // each marker back when node text is built.
        String escaped = text.replaceAll("\\\\\\\\", "\u00bd").replaceAll("\\\\\\)", "\u00ac").replaceAll("\\\\\\(", "\u00a1").replaceAll("\\\\\\/", "\u00bc");
        // Only bracketed groups that contain a slash are rewritten. Their slashes become the
        // group-choice marker that expandGroup splits on, so "(a/b)" is not cut apart by
        // expandSegments.
        Matcher groupMatcher = Pattern.compile("\\([^)]+[/][^)]+\\)").matcher(escaped);
        while (groupMatcher.find()) {
            String group = groupMatcher.group();
            escaped = escaped.replace(group, group.replaceAll("/", "\u00be"));
        }

        return escaped;
    }

    /**
     * Maps the escape markers back to their literal characters; the group-choice marker is not
     * touched here because expandGroup splits on it first.
     */
    private static String unescapePatternText(String text) {
        return text.replaceAll("\u00bd", "\\\\").replaceAll("\u00ac", ")").replaceAll("\u00a1", "(").replaceAll("\u00bc", "/");
    }

    /**
     * For each alternative, this grows a frontier of leaf nodes, starting from an empty-text root.
     * Before each word after the first, a single-space node is hung under every leaf, and the
     * word's expansions then become the new frontier. Example: "big/large dog" gives root, big,
     * space, dog and root, large, space, dog.
     */
    private void buildEntries(String[] alternatives) {
        this.entries.clear();
        int count = alternatives.length;

        for (int index = 0; index < count; ++index) {
            String alternative = alternatives[index];
            // Trimming first keeps an empty leading word out of the split.
            String[] words = alternative.trim().split("\\s+");
            ArrayList leaves = new ArrayList();
            MatchNode root = new MatchNode(this, "", null);
            leaves.add(root);

            for (int wordIndex = 0; wordIndex < words.length; ++wordIndex) {
                if (wordIndex > 0) {
                    ArrayList spaced = new ArrayList();
                    Iterator iterator = leaves.iterator();

                    while (iterator.hasNext()) {
                        MatchNode leaf = (MatchNode) iterator.next();
                        spaced.add(new MatchNode(this, " ", leaf));
                    }

                    leaves.clear();
                    leaves.addAll(spaced);
                }

                leaves = this.expandSegments(words[wordIndex], leaves);
            }

            this.entries.add(root);
        }

    }

    /**
     * Each slash-separated segment of a word is expanded from the same parents, and all resulting
     * leaves are pooled, so the segments act as alternatives for that word position.
     */
    private ArrayList expandSegments(String word, ArrayList parents) {
        ArrayList result = new ArrayList();
        String[] segments = word.split("/");
        int count = segments.length;

        for (int index = 0; index < count; ++index) {
            result.addAll(this.expandGroup(segments[index], parents));
        }

        return result;
    }

    /**
     * Splits a segment into tokens: text before an opening bracket is plain, text ending at ')' is
     * optional (flag true), and trailing text is plain. A plain token adds one node under each
     * leaf, and an optional token adds one node per choice plus an empty node. Example: "colo(u)r"
     * gives colo, then u or empty, then r, so both "colour" and "color" match.
     */
    private ArrayList expandGroup(String segment, ArrayList parents) {
        ArrayList leaves = new ArrayList();
        leaves.addAll(parents);
        LinkedList tokens = new LinkedList();
        String current = "";

        for (int index = 0; index < segment.length(); ++index) {
            if (segment.charAt(index) == '(') {
                if (!current.isEmpty()) {
                    tokens.add(new NamedValue(current, Boolean.valueOf(false)));
                }

                current = "";
            } else if (segment.charAt(index) == ')') {
                tokens.add(new NamedValue(current, Boolean.valueOf(true)));
                current = "";
            } else {
                current = String.valueOf(current) + segment.charAt(index);
            }
        }

        if (!current.isEmpty()) {
            tokens.add(new NamedValue(current, Boolean.valueOf(false)));
        }

        while (!tokens.isEmpty()) {
            NamedValue token = (NamedValue) tokens.removeFirst();
            if (!((Boolean) token.getValue()).booleanValue()) {
                ArrayList next = new ArrayList();
                Iterator iterator = leaves.iterator();

                while (iterator.hasNext()) {
                    MatchNode leaf = (MatchNode) iterator.next();
                    next.add(new MatchNode(this, unescapePatternText(token.getName()), leaf));
                }

                leaves = next;
                continue;
            }

            // an optional group: each choice, or nothing at all
            ArrayList next = new ArrayList();
            Iterator iterator = leaves.iterator();

            while (iterator.hasNext()) {
                MatchNode leaf = (MatchNode) iterator.next();
                // A hyphen-only group also offers a space, so "e(-)mail" accepts "e mail",
                // "e-mail" and "email".
                if (token.getName().equals("-")) {
                    next.add(new MatchNode(this, " ", leaf));
                }

                String[] choices = token.getName().split("\u00be");
                int count = choices.length;

                for (int index = 0; index < count; ++index) {
                    next.add(new MatchNode(this, unescapePatternText(choices[index]), leaf));
                }

                next.add(new MatchNode(this, "", leaf));
            }

            leaves = next;
        }

        return leaves;
    }

    /**
     * Depth-first search that extends prefix with each node's text. Whitespace in that text is
     * collapsed to single spaces and trimmed before comparing, while the answer is only trimmed. A
     * full match counts only at a leaf. Otherwise the branch is cut unless its text so far is a
     * prefix of the answer. path holds the nodes of the current route, and a node is removed again
     * when the search backtracks.
     */
    @SuppressWarnings("unused")
    private boolean searchNode(String answer, MatchNode node, String prefix, Map visited, LinkedList path) {
        visited.put(node, Boolean.valueOf(true));
        String text = String.valueOf(prefix) + node.getText();
        boolean fullMatch;
        // The case-sensitivity setting is read from the shared settings on every visit.
        if (ExamSettings2.getInstance().isCaseSensitiveMatching()) {
            fullMatch = answer.trim().equals(text.replaceAll("\\s+", " ").trim());
        } else {
            fullMatch = answer.trim().equalsIgnoreCase(text.replaceAll("\\s+", " ").trim());
        }

        if (fullMatch && !node.hasChildren()) {
            String matched = String.valueOf(prefix) + node.getText();
            path.add(node);
            return true;
        }

        // Prefix test: for the answer "color", the partial text "colo" passes and the search goes
        // deeper, while "cola" fails and that branch is cut.
        String partial = (String.valueOf(prefix) + node.getText()).replaceAll("\\s+", " ").trim();
        boolean prefixMatch;
        if (ExamSettings2.getInstance().isCaseSensitiveMatching()) {
            prefixMatch = answer.trim().length() >= partial.length() && answer.trim().substring(0, partial.length()).equals(partial);
        } else {
            prefixMatch = answer.trim().length() >= partial.length() && answer.trim().substring(0, partial.length()).equalsIgnoreCase(partial);
        }

        if (!prefixMatch) {
            return false;
        }

        String nextPrefix = String.valueOf(prefix) + node.getText();
        path.add(node);
        if (node.hasChildren()) {
            MatchNode[] children = node.getChildren();
            int count = children.length;

            for (int index = 0; index < count; ++index) {
                MatchNode child = children[index];
                if (!visited.containsKey(child) && this.searchNode(answer, child, nextPrefix, visited, path)) {
                    return true;
                }
            }
        }

        node.getText();
        path.removeLast();
        return false;
    }
}

package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * One bubble of the chat: the user's text on the right, the bot's on the left, or a component
 * (a question, an HTML answer, the help card, a loading icon).
 */
public class ChatMessage extends JPanel {
    /** The chat's scroll pane; bubbles wrap to its width. */
    public static JScrollPane parentScroll;

    private final boolean fromUser;
    private final JPanel bubble = new JPanel(new BorderLayout());
    private final JLabel stateLabel = new JLabel(" ");
    private JComponent customComponent;
    private boolean delivered;

    public ChatMessage(String text, boolean fromUser) {
        this.fromUser = fromUser;
        build();
        setMessage(text);
        // An empty bot bubble is filled in later and shows the bot typing until then.
        delivered = fromUser || (text != null && !text.isEmpty());
        updateState();
    }

    public ChatMessage(JComponent component) {
        this.fromUser = false;
        build();
        setCustomComponent(component, false);
    }

    private void build() {
        setOpaque(false);
        setLayout(new FlowLayout(fromUser ? FlowLayout.RIGHT : FlowLayout.LEFT));
        bubble.setBackground(fromUser ? new Color(0xDCF8C6) : Color.WHITE);
        bubble.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(0xCCCCCC)),
                BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        stateLabel.setFont(stateLabel.getFont().deriveFont(10f));
        bubble.add(stateLabel, BorderLayout.SOUTH);
        add(bubble);
    }

    /** Off the event thread (the bot's replies come on the posting thread) the text is set later on it, in call order. */
    public void setMessage(String text) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> setMessage(text));
            return;
        }
        JTextArea area = Util.fixTextArea(new JTextArea(text == null ? "" : text.trim()));
        int width = parentScroll == null ? 400 : Math.max(200, parentScroll.getViewport().getWidth() * 2 / 3);
        area.setSize(width, Short.MAX_VALUE);
        setCustomComponent(area, false);
        customComponent = null;
    }

    /** Shows the component in the bubble; a message component replaces the text. */
    public void setCustomComponent(JComponent component, boolean isMessage) {
        BorderLayout layout = (BorderLayout) bubble.getLayout();
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null)
            bubble.remove(layout.getLayoutComponent(BorderLayout.CENTER));
        bubble.add(component, BorderLayout.CENTER);
        customComponent = component;
        revalidate();
        repaint();
    }

    public JComponent getCustomComponent() {
        return customComponent;
    }

    public void setDelivered() {
        delivered = true;
    }

    public void updateState() {
        stateLabel.setText(fromUser ? "sent" : delivered ? "Kace" : "Kace is typing...");
        revalidate();
        repaint();
    }
}

/*
 * Builds a single shared help window that lists decrypted help topics on the left and shows the
 * selected topic's HTML on the right. At construction, each doc file accepted by DocFileFilter is
 * decrypted twice with a jasypt BasicTextEncryptor: once for the file name minus its extension,
 * which becomes the topic name, and once for the body. Relative image sources are then turned into
 * absolute file URLs, and each result becomes a HelpTopic stored both in topics and in the list
 * model. getInstance creates the window on first use and selects the index topic, and later list
 * selections flow through valueChanged to selectTopic.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * Help window listing the decrypted help topics and showing the selected one.
 *
 */
public final class HelpFrame extends JFrame implements
        ListSelectionListener {

    /**
     * Created lazily by getInstance and never cleared, so the window and its loaded topics stay
     * alive for the rest of the run.
     */
    private static HelpFrame instance;
    JScrollPane contentScroll;
    JPanel mainPanel;
    private BasicTextEncryptor decryptor;
    private JEditorPane contentPane;
    private JList topicList;
    private DefaultListModel topicModel;
    /**
     * Filled in the same order as topicModel, so an index found here is also a valid index for
     * topicList.setSelectedIndex.
     */
    private ArrayList topics;

    /**
     * Constructor
     */
    private HelpFrame(DesignerFrame owner) {
        super("SmartExaminer Designer Help File");
        setIconImage(new ImageIcon(getClass().getResource("files/images/logo128.png")).getImage());

        topics = new ArrayList();

        decryptor = new BasicTextEncryptor();
        // The same password decrypts both file names and file contents; a decrypt failure throws
        // out of the loop, and the outer catch leaves only the topics loaded before it.
        decryptor.setPassword("YOUR_HELP_DOCS_PASSWORD");

        mainPanel = new AntialiasedPanel(this, new BorderLayout());

        topicList = new JList();
        topicList.setOpaque(false);
        topicModel = new DefaultListModel();
        topicList.setModel(topicModel);
        topicList.setCellRenderer(new TopicCellRenderer(this));
        topicList.addListSelectionListener(this);

        contentPane = new JEditorPane("text/html", "<html><body></body></html>");
        contentPane.setEditable(false);
        // Selected text is drawn in a plain editor's default foreground and background, so a
        // selection does not stand out; together with disabled focus, the page behaves as
        // read-only text.
        contentPane.setSelectedTextColor(new JEditorPane().getForeground());
        contentPane.setSelectionColor(new JEditorPane().getBackground());
        contentPane.setFocusable(false);

        try {
            // Turning the resource URL into a File only works when the docs folder is a directory
            // on disk; otherwise the File constructor, or the null returned by listFiles, throws
            // and the catch below leaves the list empty.
            File dir = new File(getClass().getResource("files/docs").toURI());
            File[] list = dir.listFiles(new DocFileFilter(this));
            for (int i = 0; i < list.length; i++) {
                // The topic name is the decrypted file name cut at its last dot, e.g. a file X.txt
                // yields decrypt of X; a name with no dot makes lastIndexOf return -1 and
                // substring throw.
                String name = decryptor.decrypt(list[i].getName().substring(0, list[i].getName().lastIndexOf(".")));
                String helpContent = decryptor.decrypt(new String(Files.readAllBytes(list[i].toPath())));

                // Rewrite relative image sources to absolute file URLs
                try {
                    int index;
                    int toIndex = 0;
                    String relNamePrelude = "src=\"";
                    String relNamePostele = "\"";
                    // Finds each src=" and the quote that closes it; for <img src="a.png"> the
                    // value a.png is looked up in the docs folder and, if that file exists,
                    // replaced by its file URL, while values with no matching file keep their
                    // relative form.
                    while ((index = helpContent.indexOf(relNamePrelude, toIndex)) != -1) {
                        if ((toIndex = helpContent.indexOf(relNamePostele, index + relNamePrelude.length())) != -1) {
                            // index + 5 is the position just past src=", the same as index +
                            // relNamePrelude.length().
                            String relName = helpContent.substring(index + 5, toIndex);
                            File f = new File(dir.toString() + File.separator + relName);
                            if (f.exists()) {
                                String absoluteURL = f.toURI().toURL().toExternalForm();
                                helpContent = helpContent.substring(0, index + relNamePrelude.length()) + absoluteURL + helpContent.substring(toIndex);
                            }
                        }
                        // The next search resumes just past this src=", so it scans any rewritten
                        // URL as well; when no closing quote was found, this also replaces the -1
                        // in toIndex so the loop keeps moving forward.
                        toIndex = index + relNamePrelude.length();
                    }
                } catch (Exception t) {}

                HelpTopic topic = new HelpTopic(name, helpContent);
                topics.add(topic);
                topicModel.addElement(topic);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }

        JScrollPane listScroller = new TopicListScrollPane(this, topicList);
        listScroller.setOpaque(false);
        listScroller.getViewport().setOpaque(false);

        contentScroll = new JScrollPane(contentPane);
        contentScroll.setOpaque(false);
        contentScroll.getViewport().setOpaque(false);
        mainPanel.add(listScroller, BorderLayout.WEST);
        mainPanel.add(contentScroll, BorderLayout.CENTER);
        add(mainPanel);

        // Closing only hides the window, so the singleton and its topics survive and getInstance
        // can show them again.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        setSize(600, 450);
        setMinimumSize(new Dimension(600, 450));
        setLocationRelativeTo(owner);

        // Keeps the help window usable while application-modal dialogs are open.
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }

    /**
     * Gets the singleton instance, creating it and selecting the index topic on first use.
     *
     * @param owner the frame the help window is placed relative to.
     */
    public static HelpFrame getInstance(DesignerFrame owner) {
        // docName is never assigned, so the selection below runs only on the call that creates the
        // instance; later calls show the window again with whatever topic was last selected.
        String docName = null;
        boolean activatedNow = false;

        if (instance == null) {
            activatedNow = true;
            instance = new HelpFrame(owner);
        }
        if (activatedNow || docName != null) {
            instance.selectTopic(docName, null);
        }
        instance.setVisible(true);
        instance.revalidate();
        instance.repaint();
        instance.setAlwaysOnTop(true);

        return instance;
    }

    /**
     * Shows the topic with the given name, or the "index" topic when no name is given.
     */
    private void selectTopic(String topic, String anchor) {
        // With no topic and no anchor, the topic named index (any case) is chosen; if there is
        // none, nothing is selected and the content keeps its previous text.
        if (topic == null && anchor == null) {
            for (int i = 0; i < topics.size(); i++) {
                if (((HelpTopic) topics.get(i)).getTopicName().equalsIgnoreCase("index")) {
                    // setSelectedIndex fires valueChanged, which calls back here with the same
                    // name; the nested setSelectedIndex does not change the selection, so no
                    // further event fires and the recursion stops.
                    topicList.setSelectedIndex(i);
                    contentPane.setText("<html><body>" + ((HelpTopic) topics.get(i)).getTopicContent() + "</body></html>");
                    SwingUtilities.invokeLater(new IndexScrollResetTask(this));
                    break;
                }
            }
        } else {
            // The first topic whose name matches, ignoring case, wins; the anchor argument plays
            // no part in this branch.
            for (int i = 0; i < topics.size(); i++) {
                if (((HelpTopic) topics.get(i)).getTopicName().equalsIgnoreCase(topic)) {
                    topicList.setSelectedIndex(i);
                    contentPane.setText("<html><body>" + ((HelpTopic) topics.get(i)).getTopicContent() + "</body></html>");
                    // The task is queued with invokeLater, so it runs after the current event,
                    // once the new text has been set.
                    SwingUtilities.invokeLater(new TopicScrollResetTask(this));
                    break;
                }
            }
        }
    }

    /**
     * Listens for item selection in the topics list
     */
    @Override
    public final void valueChanged(ListSelectionEvent event) {
        // Acts only once the selection has settled, so dragging across the list loads just the
        // final topic.
        if (event.getValueIsAdjusting() == false) {
            HelpTopic sel = (HelpTopic) topicList.getSelectedValue();
            selectTopic(sel.getTopicName(), null);
        }
    }
}

/*
 * A single help window that lists documentation topics on the left and shows the selected topic's
 * HTML on the right. At construction it reads every file DocFileFilter accepts from the files/docs
 * resource folder. With one jasypt encryptor it decrypts each file name into a topic title and
 * each body into HTML, then points image sources at file URLs. getInstance builds the frame on its
 * first call and shows the index topic; later calls bring the same frame forward. A list selection
 * drives valueChanged, which finds the topic by title, sets its content and queues a scroll to the
 * top.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jasypt.util.text.BasicTextEncryptor;

public final class HelpFrame
    extends JFrame
    implements ListSelectionListener
{
    JPanel mainPanel;
    private JList<HelpTopic> topicList;
    private JEditorPane contentPane;
    JScrollPane contentScroll;
    private DefaultListModel<HelpTopic> topicModel;
    private ArrayList<HelpTopic> topics;
    private BasicTextEncryptor decryptor;
    /**
     * Created by getInstance on its first call and then reused; closing the frame only hides it
     * (HIDE_ON_CLOSE).
     */
    private static HelpFrame instance;
    
    /**
     * The index topic is shown only when the frame is first built; later calls keep the current
     * topic and bring the frame forward, always on top.
     */
    public static HelpFrame getInstance(final Starter parent) {
        String title = null;
        boolean newInstance = false;
        if (HelpFrame.instance == null) {
            HelpFrame.instance = new HelpFrame(parent);
            newInstance = true;
        }
        if (newInstance || title != null) {
            HelpFrame.instance.showTopic(title, null);
        }
        HelpFrame.instance.setVisible(true);
        HelpFrame.instance.revalidate();
        HelpFrame.instance.repaint();
        HelpFrame.instance.setAlwaysOnTop(true);
        return HelpFrame.instance;
    }
    
    private HelpFrame(final Starter parent) {
        super("SmartExaminer Designer Help File");
        // Resources are resolved relative to this class's package, so the logo and the docs must
        // sit under files/ beside it.
        this.setIconImage(new ImageIcon(this.getClass().getResource("files/images/logo128.png")).getImage());
        this.topics = new ArrayList<>();
        (this.decryptor = new BasicTextEncryptor()).setPassword("HELP_DOCS_PASSWORD");
        this.mainPanel = new AntialiasedPanel(new BorderLayout());
        (this.topicList = new JList<>()).setOpaque(false);
        this.topicModel = new DefaultListModel<>();
        this.topicList.setModel(this.topicModel);
        this.topicList.setCellRenderer(new HelpCellRenderer());
        this.topicList.addListSelectionListener(this);
        (this.contentPane = new JEditorPane("text/html", "<html><body></body></html>")).setEditable(false);
        // Selection colours equal to a default editor pane's foreground and background make a text
        // selection invisible.
        this.contentPane.setSelectedTextColor(new JEditorPane().getForeground());
        this.contentPane.setSelectionColor(new JEditorPane().getBackground());
        this.contentPane.setFocusable(false);
        try {
            // new File(URI) needs a file-scheme URI; for any other resource location it throws,
            // the exception is printed, and the frame opens with no topics.
            final File dir = new File(this.getClass().getResource("files/docs").toURI());
            final File[] files = dir.listFiles(new DocFileFilter(this));
            for (int i = 0; i < files.length; ++i) {
                // The title is the decrypted file name without its extension. A name with no dot
                // makes lastIndexOf return -1 and substring throw, which stops loading this file
                // and every later one.
                final String title = this.decryptor.decrypt(files[i].getName().substring(0, files[i].getName().lastIndexOf(".")));
                String content = this.decryptor.decrypt(new String(Files.readAllBytes(files[i].toPath())));
                try {
                    // Point image sources that exist in the docs folder at their full file URLs
                    for (int offset = 0, index; (index = content.indexOf("src=\"", offset)) != -1; offset = index + 5) {
                        final int to = content.indexOf("\"", index + 5);
                        if (to != -1) {
                            final String file = content.substring(index + 5, to);
                            final File image;
                            if ((image = new File(dir.toString() + File.separator + file)).exists()) {
                                // The content grows here, but offset moves to index + 5, inside
                                // the inserted URL, and the search carries on to the next src="
                                // after it.
                                content = content.substring(0, index + 5) + image.toURI().toURL().toExternalForm() + content.substring(to);
                            }
                        }
                    }
                }
                catch (Exception ex) {}
                final HelpTopic topic = new HelpTopic(title, content);
                this.topics.add(topic);
                // Topics and list entries are added together, so index i means the same topic in
                // both, which showTopic relies on.
                this.topicModel.addElement(topic);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        final JScrollPane topicListScroll;
        (topicListScroll = new TopicListScrollPane(this, this.topicList)).setOpaque(false);
        topicListScroll.getViewport().setOpaque(false);
        (this.contentScroll = new JScrollPane(this.contentPane)).setOpaque(false);
        this.contentScroll.getViewport().setOpaque(false);
        this.mainPanel.add(topicListScroll, "West");
        this.mainPanel.add(this.contentScroll, "Center");
        this.add(this.mainPanel);
        this.setDefaultCloseOperation(1);
        this.setSize(600, 450);
        this.setMinimumSize(new Dimension(600, 450));
        this.setLocationRelativeTo(parent);
        // APPLICATION_EXCLUDE keeps the help window usable while an application-modal dialog is
        // open.
        this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }
    
    /**
     * With both titles null it shows the topic titled "index" in any case; otherwise it shows the
     * first topic whose title matches topicTitle, ignoring case. An unmatched title changes
     * nothing.
     */
    private void showTopic(final String topicTitle, final String subTopicTitle) {
        if (topicTitle == null && subTopicTitle == null) {
            for (int i = 0; i < this.topics.size(); ++i) {
                if (this.topics.get(i).getTitle().equalsIgnoreCase("index")) {
                    // setSelectedIndex fires valueChanged, which calls showTopic again for the
                    // same title. That nested call finds the selection already at i, so it fires
                    // no further event and stops after setting the same content.
                    this.topicList.setSelectedIndex(i);
                    this.contentPane.setText("<html><body>" + this.topics.get(i).getContent() + "</body></html>");
                    SwingUtilities.invokeLater(new IndexScrollResetTask(this));
                    return;
                }
            }
            return;
        }
        for (int i = 0; i < this.topics.size(); ++i) {
            if (this.topics.get(i).getTitle().equalsIgnoreCase(topicTitle)) {
                this.topicList.setSelectedIndex(i);
                this.contentPane.setText("<html><body>" + this.topics.get(i).getContent() + "</body></html>");
                SwingUtilities.invokeLater(new TopicScrollResetTask(this));
                return;
            }
        }
    }
    
    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        // Skips the intermediate events of a selection that is still changing and reacts once it
        // settles.
        if (e.getValueIsAdjusting()) {
            return;
        }
        final HelpTopic topic;
        // Topics are looked up by title, so duplicate titles always resolve to the first such
        // topic.
        this.showTopic((topic = this.topicList.getSelectedValue()).getTitle(), null);
    }
}

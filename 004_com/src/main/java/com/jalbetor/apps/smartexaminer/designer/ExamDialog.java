/*
 * Shows exams, their papers and the papers' questions as a checkbox tree inside a modal dialog,
 * and passes the checked top-level items to a SelectionListener when the user confirms. The items
 * come either as an array or from a file. Project and single-exam archives are unzipped into a
 * temporary directory, and their encrypted data.txt is decrypted and parsed into Exam, DesignPaper
 * and Section objects plus their questions; importable files go through ExamBuilderDialog instead.
 * initDialog builds the tree, the detail pane and the buttons, then makes the dialog visible.
 * Because the dialog is modal, that call blocks until the dialog closes. Checkbox changes are
 * carried to parents and children by walking the ExamItem hierarchy and refreshing each matching
 * tree node, which is found by object identity.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class ExamDialog extends JDialog {
    /**
     * Display options stored by initDialog. They are package-private, so other classes in this
     * package can reach them; this class itself only stores them.
     */
    boolean multiSelect, selectable, showAnswers;
    DesignTree tree;
    /**
     * Both directories are created only by the file constructor, so they stay null when items are
     * passed in directly; cleanupTempDirs deletes both. Only extractDir receives archive contents.
     */
    private File tempDir, extractDir; 
    /**
     * The top-level items, one tree node each. confirmSelection checks only these, and
     * updateSelectionUp uses the type of items[0] to tell which level is the top one.
     */
    ExamItem[] items;
    private ExamDetailsPanel examDetailsPanel;
    private JButton confirmButton, selectAllButton,  deselectAllButton;
    SelectionListener listener;
    private JPanel treePanel, buttonPanel;
    private SizedPanel treeContainer;
    private WidePanel detailContainer;
    JPanel detailPanel;
    JLabel breadcrumbLabel;
    private DesignTreeModel treeModel;
    /**
     * Hidden root of the tree; its direct children wrap the entries of items in the same order.
     */
    DefaultMutableTreeNode rootNode;
    
    public ExamDialog(DesignerFrame parent,
                      String title,
                      String confirmText,
                      boolean showAnswers,
                      boolean multiSelect,
                      boolean selectable,
                      ExamItem[] items,
                      SelectionListener listener) {
        // Modal dialog: because initDialog ends with setVisible(true), this constructor returns
        // only after the dialog is closed.
        super(parent, title, true);
        initDialog(parent, 
                   confirmText,
                   showAnswers,
                   multiSelect,
                   selectable,
                   items,
                   listener);
    }
    
    public ExamDialog(DesignerFrame parent,
                      String title,
                      String confirmText,
                      boolean showAnswers,
                      boolean multiSelect,
                      boolean selectable,
                      File file,
                      SelectionListener listener) {
        super(parent, title, true);
        // Stays null if the archive parse fails or the builder produces no exam; the check below
        // then skips showing the dialog.
        ArrayList<Exam> exams = null;
        if(AppState.isProjectFile(file) || AppState.isExamFile(file)) {
            try {
                // A failure here is only printed. extractDir then stays null, and the parse step
                // fails in resolveEntry with an exception that its catch reports as an invalid
                // format.
                tempDir = Files.createTempDirectory("SMEXCTD").toFile();
                extractDir = Files.createTempDirectory("SMEXCTD").toFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The only place this panel is created, so exams built on the import path get no
            // details panel from this dialog; every archived Exam receives this same instance.
            this.examDetailsPanel = new ExamDetailsPanel();
            if(AppState.isProjectFile(file)) {
                exams = parseExamArchive(file);
            } else {
                exams = parseSingleExamArchive(file);
            }
        } else if(ProjectController.isImportable(file)) {
            // A null result from getExam means no exam was built, so exams stays null and nothing
            // is shown.
            ExamBuilderDialog builder = new ExamBuilderDialog(AppState.frame, file, null);
            if(builder.getExam() != null) {
                exams = new ArrayList<>();
                exams.add(builder.getExam());
            }
        } else {
            JOptionPane.showMessageDialog(parent, "The selection file is NOT supported", "Unsupported File",
                    JOptionPane.ERROR_MESSAGE);
            // Returns without calling initDialog, so the dialog is never made visible and never
            // gets content.
            return;
        }
        // Only a non-empty list opens the tree. Otherwise the extracted files are deleted right
        // away, because a dialog that is never shown gets no later chance to clean them up.
        if(exams != null && !exams.isEmpty()) {
            initDialog(parent, 
                  confirmText,
                  showAnswers,
                  multiSelect,
                  selectable,
                  exams.toArray(new ExamItem[0]),
                  listener);
        } else if(extractDir != null) {
            cleanupTempDirs();
        }
    }
    
    /**
     * Maps an archive entry name to a file under extractDir and rejects any name whose canonical
     * path falls outside it. For example, with extractDir /tmp/SMEXCTD1, the name "../x" resolves
     * to /tmp/x and throws. Appending the separator stops a sibling such as /tmp/SMEXCTD12 from
     * passing the prefix test. The IOException ends the whole parse through the caller's catch.
     */
    private File resolveEntry(String name) throws IOException {
        File f = new File(extractDir, name);
        String base = extractDir.getCanonicalPath();
        String target = f.getCanonicalPath();
        if(!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("Archive entry is outside the extraction directory: " + name);
        }
        return f;
    }
    
    /**
     * Parses a project archive, whose decrypted root object holds an "exams" array, into fully
     * built Exam trees. Any exception, from unzipping to a missing JSON key, shows an error box
     * and returns null.
     */
    private ArrayList<Exam> parseExamArchive(File file) {
        ArrayList<Exam> exams = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            File newFile;
            FileOutputStream fos;
            int len;
            // Entry data is copied in 1 KB chunks.
            byte[] buffer = new byte[1024];
            while((entry = zis.getNextEntry()) != null) {
                if(entry.isDirectory()) {
                    newFile = resolveEntry(entry.getName());
                    newFile.mkdirs();
                } else {
                    newFile = resolveEntry(entry.getName());
                    // Parent directories are created here because a file entry can come before, or
                    // without, its directory entry.
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                    fos = new FileOutputStream(newFile);
                    try {
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one entry.
                        while((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }
                zis.closeEntry();
            }
            zis.close();
            // Encryptor
            org.jasypt.util.text.BasicTextEncryptor dec = new org.jasypt.util.text.BasicTextEncryptor();
            // Decryption succeeds only with the password that data.txt was encrypted with; on a
            // mismatch decrypt throws, and the catch below reports an invalid format.
            dec.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
            String dataFile;
            // data.txt must sit at the archive root; if it is absent, readAllBytes throws and the
            // method returns null.
            File fil = new File(extractDir, "data.txt");
            // The ciphertext bytes are turned into text with the platform default charset.
            byte[] bytes = Files.readAllBytes(fil.toPath());
            dataFile = dec.decrypt(new String(bytes));
            String prefix = "file:///";
            if(extractDir.getAbsolutePath().startsWith("/")) {
                prefix = prefix.substring(0, "file:///".length()-1);
            }
            // The regex "\\\\" matches one backslash, so Windows paths become forward-slash paths
            // before they go into the JSON text.
            String imagePath = extractDir.getAbsolutePath().replaceAll("\\\\", "/");
            String examData = dataFile.replaceAll("%IMAGEPATH%", prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images");
            // %AUDIOPATH% becomes a plain path with no URL prefix, and it also points at the
            // images folder.
            examData = examData.replaceAll("%AUDIOPATH%", (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images");
            // Net effect of these two replacements: each backslash-slash pair becomes a single
            // slash. In a replacement string, a backslash escapes the next character, so "\\/"
            // inserts only "/".
            String imagePath1 = examData.replaceAll("/", "\\/");
            examData = imagePath1.replaceAll("\\\\/", "\\/");
            // Load Data
            JSONObject rexam = new JSONObject(examData);
            JSONArray examsJson = rexam.getJSONArray("exams");
            for(int i1=0; i1<examsJson.length(); i1++) {
                JSONObject examJson = examsJson.getJSONObject(i1);
                Exam exam = new Exam(examJson.getString("title"),
                        examJson.getString("description"),
                        examJson.getString("instruction"),
                        0L, examDetailsPanel);
                exam.setExamCode(examJson.getString("code"));
                // The JSON key enableStrictTiming feeds the item's required flag.
                exam.setRequired(examJson.getBoolean("enableStrictTiming"));
                // Project archives store the schedule as separate index fields, whereas
                // single-exam archives store startTime and timezone instead.
                exam.setYearIndex(examJson.getInt("yearIndex"));
                exam.setMonthIndex(examJson.getInt("monthIndex"));
                exam.setDayIndex(examJson.getInt("dayIndex"));
                exam.setHourIndex(examJson.getInt("hourIndex"));
                exam.setMinuteIndex(examJson.getInt("minuteIndex"));
                exam.setTimeZoneIndex(examJson.getInt("timezoneIndex"));
                // Same images URL as the %IMAGEPATH% value, used as the base for the branding
                // image name.
                String brandingPath = prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images";
                // A missing brandingImage or brandingColor key is passed on as an empty string
                // rather than failing the parse.
                exam.setBrandingImageFromPath(brandingPath, examJson.has("brandingImage") ? examJson.getString("brandingImage") : "");
                exam.setBrandingColorFromString(examJson.has("brandingColor") ? examJson.getString("brandingColor") : "");
                JSONObject settings = examJson.getJSONObject("settings");
                exam.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
                exam.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
                exam.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
                // The exam is added to the result before its papers are loaded; the same object is
                // filled in below, so the list still ends up holding the complete exam.
                exams.add(exam);
                // Load Exam Papers
                JSONArray papers = examJson.getJSONArray("papers");
                for(int i2=0; i2<papers.length(); i2++) {
                    JSONObject paperJson = papers.getJSONObject(i2);
                    DesignPaper dp = new DesignPaper(paperJson.getString("title"),
                            paperJson.getString("description"),
                            paperJson.getString("instruction"),
                            0L,
                            exam);
                    dp.setRequired(paperJson.getBoolean("enableStrictTiming"));
                    dp.setYearIndex(paperJson.getInt("yearIndex"));
                    dp.setMonthIndex(paperJson.getInt("monthIndex"));
                    dp.setDayIndex(paperJson.getInt("dayIndex"));
                    dp.setHourIndex(paperJson.getInt("hourIndex"));
                    dp.setMinuteIndex(paperJson.getInt("minuteIndex"));
                    dp.setTimeZoneIndex(paperJson.getInt("timezoneIndex"));
                    dp.setShowDescriptionBeforeExam(paperJson.getBoolean("showDescriptionBeforeExam"));
                    JSONObject paperSettings = paperJson.getJSONObject("settings");
                    dp.setDuration(paperSettings.getInt("duration"));
                    dp.setSectionArrangement(DesignPaper.parseSectionArrangement(paperSettings.getString("sectionArrangement")));
                    dp.setQuestionsToAnswer(paperSettings.getInt("questionsToAnswer"));
                    dp.setYearIndex(dp.getYearIndex());
                    // Drops the paper's current default section, so that the sections listed in
                    // the JSON replace it; a section whose code is 0 becomes the new default.
                    dp.removeSection(dp.getDefaultSection());
                    // Load Sections
                    JSONArray sections = paperJson.getJSONArray("sections");
                    for(int i3=0; i3<sections.length(); i3++) {
                        JSONObject sectionJson = sections.getJSONObject(i3);
                        Section section = new Section(sectionJson.getString("title"),
                                sectionJson.getString("description"),
                                sectionJson.getInt("code"),
                                dp);
                        if(sectionJson.getInt("code") == 0) {
                            dp.setDefaultSection(section);
                        }
                        section.setQuestionArrangement(Section.parseQuestionArrangement(sectionJson.getJSONObject("settings").getString("questionArrangement")));
                    }
                    // The paper is attached to its exam before its questions are loaded into it.
                    exam.addPaper(dp);
                    // Load Questions
                    DesignNode.loadQuestionsTo(paperJson.getJSONArray("questions"), dp, false);
                }
            }
            return exams;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.", "Invalid Format", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
    /**
     * Parses a single-exam archive: the decrypted root object is itself the exam. Unzipping,
     * decryption and path substitution match parseExamArchive. It differs in converting entry-name
     * separators and in reading startTime and timezone only when strict timing is on.
     */
    private ArrayList<Exam> parseSingleExamArchive(File file) {
        ArrayList<Exam> exams = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            File newFile;
            FileOutputStream fos;
            int len;
            byte[] buffer = new byte[1024];
            while((entry = zis.getNextEntry()) != null) {
                if(entry.isDirectory()) {
                    newFile = resolveEntry(entry.getName());
                    newFile.mkdirs();
                } else {
                    // Outside Windows, backslashes in entry names become slashes. A name like
                    // "images\a.png" then lands in the images folder instead of becoming a file
                    // with a backslash in its name.
                    String path = AppState.isWindows() ? entry.getName() : entry.getName().replaceAll("\\\\", "/");
                    newFile = resolveEntry(path);
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();
                    fos = new FileOutputStream(newFile);
                    try {
                        while((len = zis.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }
                zis.closeEntry();
            }
            zis.close();
            // Encryptor
            org.jasypt.util.text.BasicTextEncryptor dec = new org.jasypt.util.text.BasicTextEncryptor();
            dec.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
            String dataFile;
            File fil = new File(extractDir, "data.txt");
            byte[] bytes = Files.readAllBytes(fil.toPath());
            dataFile = dec.decrypt(new String(bytes));
            String prefix = "file:///";
            if(extractDir.getAbsolutePath().startsWith("/")) {
                prefix = prefix.substring(0, "file:///".length()-1);
            }
            String imagePath = extractDir.getAbsolutePath().replaceAll("\\\\", "/");
            String examData = dataFile.replaceAll("%IMAGEPATH%", prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images");
            examData = examData.replaceAll("%AUDIOPATH%", (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images");
            String imagePath1 = examData.replaceAll("/", "\\/");
            examData = imagePath1.replaceAll("\\\\/", "\\/");
            // Load Data
            JSONObject rexam = new JSONObject(examData);
            JSONObject exam1Obj = rexam;
            Exam exam = new Exam(exam1Obj.getString("title"),
                    exam1Obj.getString("description"),
                    exam1Obj.getString("instruction"),
                    0L, examDetailsPanel);
            exam.setExamCode(exam1Obj.getString("code"));
            exam.setRequired(exam1Obj.getBoolean("enableStrictTiming"));
            // startTime and timezone are read only when strict timing is enabled, so archives
            // without timing may leave those keys out.
            if(exam.isRequired()) {
                exam.setStartTime(exam1Obj.getLong("startTime"), exam1Obj.getString("timezone"));
            }
            String brandingPath = prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images";
            exam.setBrandingImageFromPath(brandingPath, exam1Obj.has("brandingImage") ? exam1Obj.getString("brandingImage") : "");
            exam.setBrandingColorFromString(exam1Obj.has("brandingColor") ? exam1Obj.getString("brandingColor") : "");
            JSONObject settings = exam1Obj.getJSONObject("settings");
            exam.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
            exam.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
            exam.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
            JSONArray papers = exam1Obj.getJSONArray("papers");
            for(int i2=0; i2<papers.length(); i2++) {
                JSONObject paperJson = papers.getJSONObject(i2);
                DesignPaper dp = new DesignPaper(paperJson.getString("title"),
                        paperJson.getString("description"),
                        paperJson.getString("instruction"),
                        0L,
                        exam);
                dp.setRequired(paperJson.getBoolean("enableStrictTiming"));
                dp.setShowDescriptionBeforeExam(paperJson.getBoolean("showDescriptionBeforeExam"));
                JSONObject paperSettings = paperJson.getJSONObject("settings");
                dp.setDuration(paperSettings.getInt("duration"));
                dp.setSectionArrangement(DesignPaper.parseSectionArrangement(paperSettings.getString("sectionArrangement")));
                dp.setQuestionsToAnswer(paperSettings.getInt("questionsToAnswer"));
                // Same rule for each paper: its start time is read only when its own strict-timing
                // flag is set.
                if(dp.isRequired()) {
                    dp.setStartTime(paperJson.getLong("startTime"), paperJson.getString("timezone"));
                }
                // The paper's current default section is dropped; the JSON sections replace it,
                // and the one with code 0 becomes the default.
                dp.removeSection(dp.getDefaultSection());
                // Load Sections
                JSONArray sections = paperJson.getJSONArray("sections");
                for(int i3=0; i3<sections.length(); i3++) {
                    JSONObject sectionJson = sections.getJSONObject(i3);
                    Section section = new Section(sectionJson.getString("title"),
                            sectionJson.getString("description"),
                            sectionJson.getInt("code"),
                            dp);
                    if(sectionJson.getInt("code") == 0) {
                        dp.setDefaultSection(section);
                    }
                    section.setQuestionArrangement(Section.parseQuestionArrangement(sectionJson.getJSONObject("settings").getString("questionArrangement")));
                }
                exam.addPaper(dp);
                // Load Questions
                DesignNode.loadQuestionsTo(paperJson.getJSONArray("questions"), dp, false);
            }
            // Always a one-element list when parsing succeeds.
            exams.add(exam);
            return exams;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.", "Invalid Format", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
    /**
     * Stores the options and builds the dialog. The order matters: items must be set before
     * buildMainPanel walks them, and confirmButton must exist before buildButtonPanel places it.
     * setVisible(true) comes last and blocks until the modal dialog closes.
     */
    private void initDialog(JFrame parent,
                      String confirmText,
                      boolean showAnswers,
                      boolean multiSelect,
                      boolean selectable,
                      ExamItem[] items,
                      SelectionListener listener) {
        this.listener = listener;
        this.items = items;
        this.showAnswers = showAnswers;
        this.multiSelect = multiSelect;
        this.selectable = selectable;
        confirmButton = new JButton(confirmText);
        confirmButton.addActionListener(new ConfirmAction(this));
        addWindowListener(new DesignerCloseListener(this));
        buildMainPanel();
        buildButtonPanel();
        JPanel contentPanel = new JPanel(new BorderLayout());
        setContentPane(contentPanel);
        contentPanel.add(treePanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Fixed starting size of 790 by 500 pixels, then centred over the parent.
        setSize(790, 500);
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    /**
     * buildTree and buildDetailPanel must run first, because they create the two containers that
     * the split pane joins.
     */
    private void buildMainPanel() {
        treePanel = new JPanel(new BorderLayout());
        buildTree();
        buildDetailPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, treeContainer, detailContainer);
        // Gives the tree side 25% of any extra width when the dialog is resized.
        splitPane.setResizeWeight(.25d);
        splitPane.setDividerSize(5);
        splitPane.setOneTouchExpandable(false);
        treePanel.add(splitPane);
    }

    /**
     * Mirrors the items at most three levels deep: item, children, grandchildren. Deeper
     * descendants get no tree node. Each node's user object is the ExamItem itself, and
     * findTreeNode and the selection code rely on that.
     */
    private void buildTree() {
        treeContainer = new SizedPanel(this, new BorderLayout());
        rootNode = new DefaultMutableTreeNode("root");
        for(ExamItem item : items) {
            DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
            if(item.hasChildren()) {
                for(ExamItem item2 : item.getChildren()) {
                    DefaultMutableTreeNode itemNode2 = new DefaultMutableTreeNode(item2);
                    if(item2.hasChildren()) {
                        for(ExamItem node : item2.getChildren()) {
                            itemNode2.add(new DefaultMutableTreeNode(node));
                        }
                    }
                    itemNode.add(itemNode2);
                }
            }
            rootNode.add(itemNode);
        }
        treeModel = new DesignTreeModel(this, rootNode);
        tree = new DesignTree(this, treeModel);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // Only one row can be highlighted at a time; the checkbox state is kept separately in each
        // ExamItem.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.setCellRenderer(new DesignTreeCellRenderer(this));
        // Rows are made editable so the SelectionCheckBox editor can toggle them.
        tree.setCellEditor(new TreeNodeCellEditor(this, new SelectionCheckBox()));
        tree.setEditable(true);
        JScrollPane treeScrollPane = new JScrollPane(tree);
        // An empty 3-pixel gap plus a 1-pixel line on the right separate the tree from the detail
        // side.
        treeScrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3), BorderFactory.createMatteBorder(0, 0, 0, 1, TitledPanel.BORDER_COLOR)));
        treeContainer.add(treeScrollPane);
    }

    private void buildDetailPanel() {
        detailContainer = new WidePanel(this, new BorderLayout());
        // Construct Breadcrumb Panel
        JPanel breadcrumbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        breadcrumbPanel.setBackground(new Color(0xAAAAAA));
        breadcrumbPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(2, 5, 2, 5)));
        breadcrumbPanel.setVisible(false);
        // A single space instead of empty text keeps the label at its normal line height.
        breadcrumbLabel = new JLabel(" ");
        breadcrumbLabel.setFont(new Font(breadcrumbLabel.getFont().getName(), Font.BOLD, breadcrumbLabel.getFont().getSize()));
        breadcrumbPanel.add(breadcrumbLabel);
        // Detail Panel
        detailPanel = new JPanel(new BorderLayout());
        // Place Components
        detailContainer.add(breadcrumbPanel, BorderLayout.NORTH);
        detailContainer.add(detailPanel, BorderLayout.CENTER);
    }

    /**
     * Select All and Deselect All sit on the left, and the confirm button, with its
     * caller-supplied text, sits on the right.
     */
    private void buildButtonPanel() {
        buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBackground(new Color(0xAAAAAA));
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel confirmPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        confirmPanel.setOpaque(false);
        confirmPanel.add(confirmButton);
        selectAllButton = new JButton("Select All");
        deselectAllButton = new JButton("Deselect All");
        selectAllButton.addActionListener(new SelectAllAction(this));
        deselectAllButton.addActionListener(new ClearActionListener(this));
        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectionPanel.setOpaque(false);
        selectionPanel.add(selectAllButton);
        selectionPanel.add(deselectAllButton);
        buttonPanel.add(selectionPanel, BorderLayout.CENTER);
        buttonPanel.add(confirmPanel, BorderLayout.EAST);
    }

    /**
     * Applies the same checkbox state to every top-level node and, through setNodeSelected, to
     * every node below it.
     */
    private void setAllSelected(boolean pos) {
        Enumeration enumeration = rootNode.children();
        DefaultMutableTreeNode node;
        while(enumeration.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumeration.nextElement();
            setNodeSelected(node, pos);
        }
    }

    /**
     * Sets children before the node itself, then refreshes each row. The recursion follows tree
     * nodes, not ExamItem children, so only the displayed items change.
     */
    private void setNodeSelected(DefaultMutableTreeNode node, boolean selected) {
        if(node.getChildCount() > 0) {
            Enumeration e = node.children();
            while(e.hasMoreElements()) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e.nextElement();
                setNodeSelected(childNode, selected);
            }
        }
        ((ExamItem) node.getUserObject()).setSelected(selected);
        refreshNode(((ExamItem) node.getUserObject()), false);
    }

    /**
     * Deletes both temporary directories; either one may be null if it was never created.
     */
    protected final void cleanupTempDirs() {
        AppState.deleteRecursively(tempDir);
        AppState.deleteRecursively(extractDir);
    }

    /**
     * Pushes a checkbox change toward the top level, assuming the order Exam, then DesignPaper,
     * then DesignNode. No propagation happens when the item is already of the top-level type,
     * judged by items[0], so items must not be empty. Checking a question checks its paper and the
     * paper's exam directly. Unchecking clears a parent only when none of its children stays
     * checked. For example, unchecking the last checked question clears its paper, and the
     * recursive call then clears the exam if no paper is checked.
     */
    private void updateSelectionUp(ExamItem item) {
        if(item.isSelected()) {
            if(item instanceof DesignNode && !(items[0] instanceof DesignNode)) {
                // Update Paper and Exam
                item.getParent().setSelected(true);
                refreshNode(item.getParent(), false);
                item.getParent().getParent().setSelected(true);
                refreshNode(item.getParent().getParent(), false);
            } else if(item instanceof DesignPaper && !(items[0] instanceof DesignPaper)) {
                // Update Exam
                item.getParent().setSelected(true);
                refreshNode(item.getParent(), false);
            }
        } else {
            if(item instanceof DesignNode && !(items[0] instanceof DesignNode)) {
                // Update Paper
                if(countSelectedChildren(item.getParent()) == 0) {
                    item.getParent().setSelected(false);
                    refreshNode(item.getParent(), false);
                    // Proceed Up
                    updateSelectionUp(item.getParent());
                }
            } else if(item instanceof DesignPaper && !(items[0] instanceof DesignPaper)) {
                // Update Exam
                if(countSelectedChildren(item.getParent()) == 0) {
                    item.getParent().setSelected(false);
                    refreshNode(item.getParent(), false);
                }
            }
        }
    }

    /**
     * Pushes a checkbox change down the hierarchy. Checking an exam or paper that has no checked
     * children checks all of them; an exam then recurses, so each paper's questions get checked
     * too. If some children are already checked, that partial choice is kept. Unchecking always
     * clears the whole subtree.
     */
    private void updateSelectionDown(ExamItem item) {
        if(item.isSelected()) {
            if(item instanceof Exam) {
                // Update Paper
                if(countSelectedChildren(item) == 0) {
                    for(ExamItem node : item.getChildren()) {
                        node.setSelected(true);
                        refreshNode(node, false);
                        updateSelectionDown(node);
                    }
                }
            } else if(item instanceof DesignPaper) {
                // Update Questions
                if(countSelectedChildren(item) == 0) {
                    for(ExamItem node : item.getChildren()) {
                        node.setSelected(true);
                        refreshNode(node, false);
                    }
                }
            }
        } else {
            if(item instanceof Exam) {
                // Update Paper
                for(ExamItem node : item.getChildren()) {
                    node.setSelected(false);
                    refreshNode(node, false);
                    updateSelectionDown(node);
                }
            } else if(item instanceof DesignPaper) {
                // Update Questions
                for(ExamItem node : item.getChildren()) {
                    node.setSelected(false);
                    refreshNode(node, false);
                }
            }
        }
    }

    /**
     * Counts only direct children that are checked; returns 0 when the item has no children.
     */
    private static int countSelectedChildren(ExamItem l3Obj) {
        int count = 0;
        if(l3Obj.hasChildren()) {
            for(ExamItem item : l3Obj.getChildren()) {
                if(item.isSelected()) count++;
            }
        }
        return count;
    }

    /**
     * Finds a tree node by walking from the matching exam node down through the owner chain,
     * comparing user objects by identity. Papers and questions are found only when their exam is a
     * top-level node; otherwise the result is null.
     */
    private DefaultMutableTreeNode findTreeNode(ExamItem item) {
        DefaultMutableTreeNode result = null, node;
        if(item instanceof Exam) {
            // Find Exam Node
            for(int x=0; x<rootNode.getChildCount(); x++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(x);
                if(node.getUserObject() == item) {
                    return node;
                }
            }
        } else if(item instanceof DesignPaper) {
            for(int x=0; x<rootNode.getChildCount(); x++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(x);
                if(node.getUserObject() == ((DesignPaper) item).getOwner()) {
                    // get paper
                    for(int y=0; y<node.getChildCount(); y++) {
                        DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) node.getChildAt(y);
                        if(node1.getUserObject() == item) {
                            return node1;
                        }
                    }
                    // The owning exam was found; no other top-level node can hold this paper, so
                    // the search stops.
                    break;
                }
            }
        } else if(item instanceof DesignNode) {
            for(int x=0; x<rootNode.getChildCount(); x++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(x);
                if(node.getUserObject() == ((DesignNode) item).getPaper().getOwner()) {
                    // get paper
                    for(int y=0; y<node.getChildCount(); y++) {
                        DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) node.getChildAt(y);
                        if(node1.getUserObject() == ((DesignNode) item).getPaper()) {
                            // get question
                            for(int z=0; z<node1.getChildCount(); z++) {
                                DefaultMutableTreeNode node2 = (DefaultMutableTreeNode) node1.getChildAt(z);
                                if(node2.getUserObject() == item) {
                                    return node2;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    // Paints the tree again, so its check boxes show the items' current selection.
    final void refreshTree() {
        tree.repaint();
    }

    /**
     * Tells the model that the row changed so its checkbox repaints. Items with no tree node are
     * skipped.
     */
    private void refreshNode(ExamItem item, boolean changeTitle) {
        DefaultMutableTreeNode node = findTreeNode(item);
        if(node != null) treeModel.nodeChanged(node);
    }

    /**
     * Collects only the checked top-level items; their children keep their own checked flags. With
     * nothing checked, the dialog stays open after the message. The dialog is disposed before the
     * listener runs, and ProjectController.refresh runs even when no listener was given.
     */
    static void confirmSelection(ExamDialog dialog) {
        ArrayList<ExamItem> selected = new ArrayList<>();
        for(ExamItem item : dialog.items) {
            if(item.isSelected()) {
                selected.add(item);
            }
        }
        if(selected.isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "Task cannot be carried out because nothing was selected.",
                    "Empty Selection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        dialog.dispose();
        if(dialog.listener != null) {
            dialog.listener.updateSelection(selected.toArray(new ExamItem[0]));
        }
        ProjectController.refresh();
    }

    static JPanel getDetailContainer(ExamDialog dialog) {
        return dialog.detailContainer;
    }

    static JPanel getDetailPanel(ExamDialog dialog) {
        return dialog.detailPanel;
    }

    static void showQuestionPanel(ExamDialog dialog, DesignNode question) {
        JPanel panel = question.getPanel();
        // Only swap the detail view when the question's panel is not already shown
        if(panel.getParent() != dialog.detailPanel) {
            // Clears the old view first, so only one question panel is ever shown. revalidate
            // re-runs the layout for the new child.
            dialog.detailPanel.removeAll();
            dialog.detailPanel.add(panel);
            dialog.detailPanel.revalidate();
            dialog.detailPanel.repaint();
        }
    }

    /**
     * Formats the label by item type. For example, a paper titled "Midterm" shows "Paper -
     * Midterm". Any other item type leaves the label unchanged.
     */
    static void updateBreadcrumb(ExamDialog dialog, ExamItem item) {
        if(item instanceof DesignNode) {
            DesignNode question = (DesignNode) item;
            dialog.breadcrumbLabel.setText(question + " [" + question.getTypeName() + " - " + question.getEditorModel().getQuestionValue() + "] - " + question.getDescription());
        } else if(item instanceof DesignPaper) {
            dialog.breadcrumbLabel.setText("Paper - " + item.getTitle());
        } else if(item instanceof Exam) {
            dialog.breadcrumbLabel.setText("Exam - " + item.getTitle());
        }
    }

    /**
     * Static wrappers give other classes in this package access to the dialog's private selection
     * operations.
     */
    static void selectAll(ExamDialog dialog) {
        dialog.setAllSelected(true);
    }

    static void deselectAll(ExamDialog dialog) {
        dialog.setAllSelected(false);
    }

    /**
     * Up and down propagation are separate calls; updateSelectionUp changes only ancestors, and
     * updateSelectionDown only descendants.
     */
    static void propagateSelectionUp(ExamDialog dialog, ExamItem item) {
        dialog.updateSelectionUp(item);
    }

    static void propagateSelectionDown(ExamDialog dialog, ExamItem item) {
        dialog.updateSelectionDown(item);
    }

    static JTree getTree(ExamDialog dialog) {
        return dialog.tree;
    }

}

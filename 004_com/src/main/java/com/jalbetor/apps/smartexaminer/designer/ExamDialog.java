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
    boolean multiSelect, selectable, showAnswers;
    DesignTree tree;
    private File tempDir, extractDir; 
    ExamItem[] items;
    private ExamDetailsPanel session;
    private JButton confirmButton, selectAllButton,  deselectAllButton;
    SelectionListener listener;
    private JPanel treePanel, buttonPanel;
    private SizedPanel treeContainer;
    private WidePanel detailContainer;
    JPanel detailPanel;
    JLabel breadcrumbLabel;
    private DesignTreeModel treeModel;
    DefaultMutableTreeNode rootNode;
    
    public ExamDialog(DesignerFrame parent,
                      String title,
                      String confirmText,
                      boolean showAnswers,
                      boolean multiSelect,
                      boolean selectable,
                      ExamItem[] items,
                      SelectionListener listener) {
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
        ArrayList<Exam> exams = null;
        if(AppState.isProjectFile(file) || AppState.isExamFile(file)) {
            try {
                tempDir = Files.createTempDirectory("SMEXCTD").toFile();
                extractDir = Files.createTempDirectory("SMEXCTD").toFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.session = new ExamDetailsPanel();
            if(AppState.isProjectFile(file)) {
                exams = parseExamArchive(file);
            } else {
                exams = parseSingleExamArchive(file);
            }
        } else if(ProjectController.isImportable(file)) {
            ExamBuilderDialog builder = new ExamBuilderDialog(AppState.frame, file, null);
            if(builder.getExam() != null) {
                exams = new ArrayList<>();
                exams.add(builder.getExam());
            }
        } else {
            JOptionPane.showMessageDialog(parent, "The selection file is NOT supported", "Unsupported File",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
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
    
    private File resolveEntry(String name) throws IOException {
        File f = new File(extractDir, name);
        String base = extractDir.getCanonicalPath();
        String target = f.getCanonicalPath();
        if(!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("Archive entry is outside the extraction directory: " + name);
        }
        return f;
    }
    
    private ArrayList<Exam> parseExamArchive(File file) {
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
                    newFile = resolveEntry(entry.getName());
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
            JSONArray exams2 = rexam.getJSONArray("exams");
            for(int i1=0; i1<exams2.length(); i1++) {
                JSONObject exam1 = exams2.getJSONObject(i1);
                Exam section = new Exam(exam1.getString("title"),
                        exam1.getString("description"),
                        exam1.getString("instruction"),
                        0L, session);
                section.setExamCode(exam1.getString("code"));
                section.setRequired(exam1.getBoolean("enableStrictTiming"));
                section.setAttemptCount(exam1.getInt("yearIndex"));
                section.setPoints(exam1.getInt("monthIndex"));
                section.setLevel(exam1.getInt("dayIndex"));
                section.setOrder(exam1.getInt("hourIndex"));
                section.setPosition(exam1.getInt("minuteIndex"));
                section.setRank(exam1.getInt("timezoneIndex"));
                String brandingPath = prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images";
                section.setBrandingImageFromPath(brandingPath, exam1.has("brandingImage") ? exam1.getString("brandingImage") : "");
                section.setBrandingColorFromString(exam1.has("brandingColor") ? exam1.getString("brandingColor") : "");
                JSONObject settings = exam1.getJSONObject("settings");
                section.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
                section.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
                section.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
                exams.add(section);
                // Load Exam Papers
                JSONArray papers = exam1.getJSONArray("papers");
                for(int i2=0; i2<papers.length(); i2++) {
                    JSONObject paper1 = papers.getJSONObject(i2);
                    DesignPaper dp = new DesignPaper(paper1.getString("title"),
                            paper1.getString("description"),
                            paper1.getString("instruction"),
                            0L,
                            section);
                    dp.setRequired(paper1.getBoolean("enableStrictTiming"));
                    dp.setAttemptCount(paper1.getInt("yearIndex"));
                    dp.setPoints(paper1.getInt("monthIndex"));
                    dp.setLevel(paper1.getInt("dayIndex"));
                    dp.setOrder(paper1.getInt("hourIndex"));
                    dp.setPosition(paper1.getInt("minuteIndex"));
                    dp.setRank(paper1.getInt("timezoneIndex"));
                    dp.setShowDescriptionBeforeExam(paper1.getBoolean("showDescriptionBeforeExam"));
                    JSONObject settings2 = paper1.getJSONObject("settings");
                    dp.setDuration(settings2.getInt("duration"));
                    dp.setSectionArrangement(DesignPaper.parseSectionArrangement(settings2.getString("sectionArrangement")));
                    dp.setQuestionsToAnswer(settings2.getInt("questionsToAnswer"));
                    dp.setAttemptCount(dp.getAttemptCount());
                    dp.removeSection(dp.getDefaultSection());
                    // Load Sections
                    JSONArray sections = paper1.getJSONArray("sections");
                    for(int i3=0; i3<sections.length(); i3++) {
                        JSONObject section1 = sections.getJSONObject(i3);
                        Section context = new Section(section1.getString("title"),
                                section1.getString("description"),
                                section1.getInt("code"),
                                dp);
                        if(section1.getInt("code") == 0) {
                            dp.setDefaultSection(context);
                        }
                        context.setQuestionArrangement(Section.parseQuestionArrangement(section1.getJSONObject("settings").getString("questionArrangement")));
                    }
                    section.addPaper(dp);
                    // Load Questions
                    DesignNode.loadQuestionsTo(paper1.getJSONArray("questions"), dp, false);
                }
            }
            return exams;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.", "Invalid Format", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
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
            Exam section = new Exam(exam1Obj.getString("title"),
                    exam1Obj.getString("description"),
                    exam1Obj.getString("instruction"),
                    0L, session);
            section.setExamCode(exam1Obj.getString("code"));
            section.setRequired(exam1Obj.getBoolean("enableStrictTiming"));
            if(section.isRequired()) {
                section.setStartTime(exam1Obj.getLong("startTime"), exam1Obj.getString("timezone"));
            }
            String brandingPath = prefix + (imagePath.endsWith("/") ? imagePath.substring(0, imagePath.length()-1) : imagePath) + "/images";
            section.setBrandingImageFromPath(brandingPath, exam1Obj.has("brandingImage") ? exam1Obj.getString("brandingImage") : "");
            section.setBrandingColorFromString(exam1Obj.has("brandingColor") ? exam1Obj.getString("brandingColor") : "");
            JSONObject settings = exam1Obj.getJSONObject("settings");
            section.setPaperFlow(Exam.parsePaperFlow(settings.getString("examPaperFlow")));
            section.setShowAnswersAfterExam(settings.getBoolean("showAnswersAfterExam"));
            section.setAllowInterPaperNavigation(settings.getBoolean("allowInterPaperNavigation"));
            JSONArray papers = exam1Obj.getJSONArray("papers");
            for(int i2=0; i2<papers.length(); i2++) {
                JSONObject paper1 = papers.getJSONObject(i2);
                DesignPaper dp = new DesignPaper(paper1.getString("title"),
                        paper1.getString("description"),
                        paper1.getString("instruction"),
                        0L,
                        section);
                dp.setRequired(paper1.getBoolean("enableStrictTiming"));
                dp.setShowDescriptionBeforeExam(paper1.getBoolean("showDescriptionBeforeExam"));
                JSONObject settings2 = paper1.getJSONObject("settings");
                dp.setDuration(settings2.getInt("duration"));
                dp.setSectionArrangement(DesignPaper.parseSectionArrangement(settings2.getString("sectionArrangement")));
                dp.setQuestionsToAnswer(settings2.getInt("questionsToAnswer"));
                if(dp.isRequired()) {
                    dp.setStartTime(paper1.getLong("startTime"), paper1.getString("timezone"));
                }
                dp.removeSection(dp.getDefaultSection());
                // Load Sections
                JSONArray sections = paper1.getJSONArray("sections");
                for(int i3=0; i3<sections.length(); i3++) {
                    JSONObject section1 = sections.getJSONObject(i3);
                    Section context = new Section(section1.getString("title"),
                            section1.getString("description"),
                            section1.getInt("code"),
                            dp);
                    if(section1.getInt("code") == 0) {
                        dp.setDefaultSection(context);
                    }
                    context.setQuestionArrangement(Section.parseQuestionArrangement(section1.getJSONObject("settings").getString("questionArrangement")));
                }
                section.addPaper(dp);
                // Load Questions
                DesignNode.loadQuestionsTo(paper1.getJSONArray("questions"), dp, false);
            }
            exams.add(section);
            return exams;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(AppState.frame, "The Selected File's Structure does not match the File's extension.", "Invalid Format", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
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
        setSize(790, 500);
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    private void buildMainPanel() {
        treePanel = new JPanel(new BorderLayout());
        buildTree();
        buildDetailPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, treeContainer, detailContainer);
        splitPane.setResizeWeight(.25d);
        splitPane.setDividerSize(5);
        splitPane.setOneTouchExpandable(false);
        treePanel.add(splitPane);
    }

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
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        tree.setCellRenderer(new DesignTreeCellRenderer(this));
        tree.setCellEditor(new TreeNodeCellEditor(this, new SelectionCheckBox()));
        tree.setEditable(true);
        JScrollPane treeScrollPane = new JScrollPane(tree);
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
        breadcrumbLabel = new JLabel(" ");
        breadcrumbLabel.setFont(new Font(breadcrumbLabel.getFont().getName(), Font.BOLD, breadcrumbLabel.getFont().getSize()));
        breadcrumbPanel.add(breadcrumbLabel);
        // Detail Panel
        detailPanel = new JPanel(new BorderLayout());
        // Place Components
        detailContainer.add(breadcrumbPanel, BorderLayout.NORTH);
        detailContainer.add(detailPanel, BorderLayout.CENTER);
    }

    private void buildButtonPanel() {
        buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBackground(new Color(0xAAAAAA));
        buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel b = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        b.setOpaque(false);
        b.add(confirmButton);
        selectAllButton = new JButton("Select All");
        deselectAllButton = new JButton("Deselect All");
        selectAllButton.addActionListener(new SelectAllAction(this));
        deselectAllButton.addActionListener(new ClearActionListener(this));
        JPanel c = new JPanel(new FlowLayout(FlowLayout.LEFT));
        c.setOpaque(false);
        c.add(selectAllButton);
        c.add(deselectAllButton);
        buttonPanel.add(c, BorderLayout.CENTER);
        buttonPanel.add(b, BorderLayout.EAST);
    }

    private void setAllSelected(boolean pos) {
        Enumeration enumeration = rootNode.children();
        DefaultMutableTreeNode node;
        while(enumeration.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enumeration.nextElement();
            setNodeSelected(node, pos);
        }
    }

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

    protected final void cleanupTempDirs() {
        AppState.deleteRecursively(tempDir);
        AppState.deleteRecursively(extractDir);
    }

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

    private static int countSelectedChildren(ExamItem l3Obj) {
        int count = 0;
        if(l3Obj.hasChildren()) {
            for(ExamItem item : l3Obj.getChildren()) {
                if(item.isSelected()) count++;
            }
        }
        return count;
    }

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
                    break;
                }
            }
        } else if(item instanceof DesignNode) {
            for(int x=0; x<rootNode.getChildCount(); x++) {
                node = (DefaultMutableTreeNode) rootNode.getChildAt(x);
                if(node.getUserObject() == ((DesignNode) item).getSection().getOwner()) {
                    // get paper
                    for(int y=0; y<node.getChildCount(); y++) {
                        DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) node.getChildAt(y);
                        if(node1.getUserObject() == ((DesignNode) item).getSection()) {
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

    private void refreshNode(ExamItem item, boolean changeTitle) {
        DefaultMutableTreeNode node = findTreeNode(item);
        if(node != null) treeModel.nodeChanged(node);
    }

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
            dialog.detailPanel.removeAll();
            dialog.detailPanel.add(panel);
            dialog.detailPanel.revalidate();
            dialog.detailPanel.repaint();
        }
    }

    static void updateBreadcrumb(ExamDialog dialog, ExamItem item) {
        if(item instanceof DesignNode) {
            DesignNode question = (DesignNode) item;
            dialog.breadcrumbLabel.setText(question + " [" + question.getTypeName() + " - " + question.getEditorModel().getNumber() + "] - " + question.getDescription());
        } else if(item instanceof DesignPaper) {
            dialog.breadcrumbLabel.setText("Paper - " + item.getTitle());
        } else if(item instanceof Exam) {
            dialog.breadcrumbLabel.setText("Exam - " + item.getTitle());
        }
    }

    static void selectAll(ExamDialog dialog) {
        dialog.setAllSelected(true);
    }

    static void deselectAll(ExamDialog dialog) {
        dialog.setAllSelected(false);
    }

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

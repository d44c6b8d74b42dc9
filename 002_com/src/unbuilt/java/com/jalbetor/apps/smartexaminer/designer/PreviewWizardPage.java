/*
 * Last step of the text-file import wizard: it turns the chosen .txt or .rtf file into an Exam
 * holding one Paper of single-select questions and lets the user browse them. A call to
 * applyAlignment with RIGHT reads the delimiter choice from the previous step and splits the file
 * into a preface and question blocks. It then fills items with the exam followed by its questions
 * and stores the exam in wizard.result. QuestionListModel exposes items to the JList,
 * ExamItemRenderer draws the entries, and PreviewSelectionListener renders the selected entry into
 * previewPane. A question block ends only at a new question start after an answer marker has been
 * seen.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.text.EditorKit;

final class PreviewWizardPage extends WizardStep {

  private JPanel headerPanel;

  private JPanel contentPanel;

  /**
   * Shared with PreviewSelectionListener, which replaces its HTML on every settled selection.
   */
  JEditorPane previewPane;

  JList questionList;

  private AbstractListModel listModel;

  /**
   * Backing data for QuestionListModel: index 0 holds the Exam and the rest its questions in file
   * order, rebuilt on each parse.
   */
  ArrayList items;

  /**
   * Set by PreviewSelectionListener after it applies the editor style for the first time.
   */
  boolean previewLoaded = false;

  /**
   * ScrollToTopTask resets its vertical bar to 0 after each new preview.
   */
  JScrollPane previewScroll;

  private TextFileExamDialog wizard;

  /**
   * Builds a header strip above a body with the question list on the left and the read-only HTML
   * preview filling the rest. The model wraps the still-empty items list, so nothing is listed
   * until applyAlignment parses a file.
   */
  public PreviewWizardPage(TextFileExamDialog wizard) {
    super();
    this.wizard = wizard;
    // This page ends the wizard, so its next button reads "Finish".
    this.nextButton.setText("Finish");
    this.content.setLayout(new BorderLayout());
    this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    this.headerPanel.setBackground(new Color(0xDDDDDD));
    this.headerPanel.setBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    JLabel label = AppState.makeBold(new JLabel("Preview Questions"));
    label.setOpaque(false);
    JLabel label2 = new JLabel(" - See how the questions would appear");
    label2.setOpaque(false);
    this.headerPanel.add(label);
    this.headerPanel.add(label2);
    this.content.add(this.headerPanel, BorderLayout.NORTH);
    BorderLayout modelLayout = new BorderLayout();
    modelLayout.setHgap(20);
    this.contentPanel = new JPanel(modelLayout);
    this.contentPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    JPanel pnlFront = new JPanel();
    pnlFront.setLayout(new BoxLayout(pnlFront, BoxLayout.LINE_AXIS));
    pnlFront.setBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.LIGHT_GRAY), "Question Delimeter"));
    this.items = new ArrayList();
    this.listModel = new QuestionListModel(this);
    this.questionList = new JList(this.listModel);
    this.questionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.questionList.setCellRenderer(new ExamItemRenderer(this));
    this.questionList.addListSelectionListener(new PreviewSelectionListener(this));
    JScrollPane queListScroll =
        new QuestionListScrollPane(this, this.questionList);
    this.contentPanel.add(queListScroll, BorderLayout.WEST);
    this.previewPane =
        new PreviewPane(
            this, "text/html", "<html><body style=\"background-color:white\"></body></html>");
    previewPane.setEditable(false);
    previewPane.setFocusable(false);
    previewPane.setOpaque(true);
    previewPane.setBackground(Color.WHITE);
    previewScroll = new JScrollPane(this.previewPane);
    this.contentPanel.add(previewScroll, BorderLayout.CENTER);
    this.content.add(this.contentPanel, BorderLayout.CENTER);
  }

  @Override
  public final void onNext() {
    // Closes the wizard dialog; the exam built in applyAlignment stays in wizard.result.
    wizard.dispose();
    if (wizard.listener != null) {
      ExamImportListener listener = wizard.listener;
      Exam exam = wizard.result;
    }
  }

  @Override
  public final void onPrevious() {
    // CardLayout.show finds cards by name, so the previous step's title must be the name it was
    // added under; that step is then reset with LEFT.
    CardLayout clay = (CardLayout) this.getParent().getLayout();
    clay.show(this.getParent(), previousStep.getTitle());
    previousStep.applyAlignment(TextAlignment.LEFT);
  }

  @Override
  public final void applyAlignment(TextAlignment alignment) {
    // Parsing happens only for RIGHT; any other alignment leaves the current list and preview as
    // they are.
    if (alignment == TextAlignment.RIGHT) {
      int delimeter = ((ImportSettingsPage) this.previousStep).getSelectedDelimiter();
      // The exam name is the file name up to its first dot, so "unit.2.txt" gives "unit"; a name
      // with no dot makes substring(0, -1) throw.
      String examName = wizard.file.getName().substring(0, wizard.file.getName().indexOf("."));
      Exam exam = new Exam(AppState.toSlug(examName), "", "", 0L, null);
      Paper paper = new Paper("Paper 1", "", "", 0L, exam);
      exam.setParent(paper);
      if (wizard.file.getName().toLowerCase().trim().endsWith(".txt")) {
        String prefaceText = "";
        try {
          // Lines before the first question start form the preface. The first matching line hands
          // the reader to parseQuestionBlock, whose recursive calls read it to the end, so this
          // loop stops there.
          try (BufferedReader reader = new BufferedReader(new FileReader(wizard.file))) {
            String line;
            while ((line = reader.readLine()) != null) {
              if (!this.matchesQuestionStart(line, delimeter)) {
                // Joining with <br/> keeps the preface's line breaks when it is shown as HTML.
                prefaceText += prefaceText.isEmpty() ? line : "<br/>" + line;
              } else {
                this.parseQuestionBlock(paper, delimeter, line, reader);
                break;
              }
            }
            if (!prefaceText.isEmpty()) {
              prefaceText = prefaceText.trim();
              // Blank trailing lines leave "<br/>" at the end; "Intro<br/><br/>" loses one tag per
              // pass and ends as "Intro".
              while (prefaceText.endsWith("<br/>")) {
                prefaceText = prefaceText.substring(0, prefaceText.length() - 5).trim();
              }
            }
            paper.getParent2().setDescription(prefaceText);
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(
              this, "The file could not be read.", "Import", JOptionPane.ERROR_MESSAGE);
          this.onPrevious();
          return;
        }
      } else if (wizard.file.getName().toLowerCase().trim().endsWith(".rtf")) {
        // RTF files are converted to plain text lines and split into preface and question blocks
        // in the same way.
        this.parseRtfFile(paper, delimeter);
      }
      // For any other extension no questions are parsed and the list shows only the exam.
      this.items.clear();
      this.items.add(exam);
      this.items.addAll(paper.getQuestionList());
      wizard.result = exam;
      // QuestionListModel fires no change events, so swapping in an empty model and back makes the
      // JList re-read items.
      this.questionList.setModel(new DefaultListModel());
      this.questionList.setModel(this.listModel);
    }
  }

  /**
   * Parses questions line by line.
   *
   * @param paper The paper to store the parsed questions in.
   * @param delimeter The question separator.
   * @param firstLine The line from which the parsing begins.
   * @param reader The reader object.
   */
  private void parseQuestionBlock(Paper paper, int delimeter, String firstLine, BufferedReader reader)
      throws IOException {
    // The question is added before any later block is parsed, so the recursive calls append their
    // questions after it and the paper keeps file order.
    SingleSelectQuestion que = new SingleSelectQuestion(paper.getUniqueQuestionName(), paper.getDefaultSection());
    paper.addQuestion(que);
    ArrayList questionLines = new ArrayList();
    questionLines.add(firstLine);
    String line;
    while ((line = reader.readLine()) != null) {
      // A new question start ends this block only once an answer line has been collected, so a
      // line like "1. step one" inside a question stays in it until "Ans: B" appears. Each
      // recursive call reads the rest of the file, so the depth grows with the number of
      // questions.
      if (this.matchesQuestionStart(line, delimeter) && this.hasAnswerMarker(questionLines)) {
        this.parseQuestionBlock(paper, delimeter, line, reader);
        break;
      }
      questionLines.add(line);
    }
    String questionText = "";
    // With delimiter 2 the first line is a bare label like "Q3" with no text; otherwise the text
    // after the first dot is kept, so "12. What is X?" gives "What is X?".
    if (delimeter != 2) {
      questionText = firstLine.substring(firstLine.indexOf(".") + 1).trim();
    }
    // Later blocks finish their recursion before this line runs, and each block reads
    // wizard.parser straight after creating it, so overwriting the shared field does not mix
    // blocks.
    wizard.parser =
        new TextQuestionParser(wizard, questionLines, 1);
    if (!wizard.parser.getQuestionText().isEmpty()) {
      questionText += (!questionText.isEmpty() ? "<br/>" : "") + wizard.parser.getQuestionText();
    }
    que.setQuestionText(questionText);
    que.setExplanationText(wizard.parser.getExplanationText());
    que.setInstructionText(wizard.parser.getInstructionText());
    que.setOptions(wizard.parser.getOptions());
    que.setCorrectAnswer(wizard.parser.getCorrectAnswer());
  }

  /**
   * Both extension checks ignore case and surrounding spaces, so "Exam.TXT" counts as a text file.
   */
  private boolean isTxtFile() {
    return wizard.file.getName().toLowerCase().trim().endsWith(".txt");
  }

  private boolean isRtfFile() {
    return wizard.file.getName().toLowerCase().trim().endsWith(".rtf");
  }

  /**
   * checks for the answer marker.
   *
   * @param items list of lines to be parsed.
   * @return true if an answer is found, false otherwise.
   */
  private boolean hasAnswerMarker(ArrayList items) {
    // A line is an answer marker if, with spaces removed and lowercased, it starts with "ans:",
    // "answer:" or "correctoption:"; "Correct Option : b" matches. RTF lines have HTML tags
    // stripped first because parseRtfFile inserts them.
    for (Object obj : items) {
      String line = (String) obj;
      if (this.isTxtFile()) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("ans:")
            || line.trim().replaceAll(" ", "").toLowerCase().startsWith("answer:")
            || line.trim().replaceAll(" ", "").toLowerCase().startsWith("correctoption:")) {
          return true;
        }
      } else if (this.isRtfFile()) {
        if (AppState.stripHtml(line)
                .trim()
                .replaceAll(" ", "")
                .toLowerCase()
                .startsWith("ans:")
            || AppState.stripHtml(line)
                .trim()
                .replaceAll(" ", "")
                .toLowerCase()
                .startsWith("answer:")
            || AppState.stripHtml(line)
                .trim()
                .replaceAll(" ", "")
                .toLowerCase()
                .startsWith("correctoption:")) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks if a text matches a certain question separator pattern.
   *
   * @param line The editor line to check.
   * @param delimeter The question delimiter index.
   * @return true if matches, false otherwise.
   */
  private boolean matchesQuestionStart(String line, int delimeter) {
    // Delimiter 0 is a number, a dot and text ("3. ..."), 1 is the same with a leading Q ("Q3.
    // ..."), 2 is a bare "Q3" line and 3 is "Q." followed by text. Numbers cannot start with 0,
    // and the whole trimmed line must match, so "3." alone fails case 0. Any other index gives
    // false.
    if (this.isTxtFile()) {
      switch (delimeter) {
        case 0:
          if (line.trim().matches("[1-9][0-9]*\\..+")) {
            return true;
          }
          break;
        case 1:
          if (line.trim().matches("[qQ][1-9][0-9]*\\..+")) {
            return true;
          }
          break;
        case 2:
          if (line.trim().matches("[qQ][1-9][0-9]*")) {
            return true;
          }
          break;
        case 3:
          if (line.trim().matches("[qQ]\\..+")) {
            return true;
          }
          break;
      }
    } else if (this.isRtfFile()) {
      switch (delimeter) {
        case 0:
          if (AppState.stripHtml(line).trim().matches("[1-9][0-9]*\\..+")) {
            return true;
          }
          break;
        case 1:
          if (AppState.stripHtml(line).trim().matches("[qQ][1-9][0-9]*\\..+")) {
            return true;
          }
          break;
        case 2:
          if (AppState.stripHtml(line).trim().matches("[qQ][1-9][0-9]*")) {
            return true;
          }
          break;
        case 3:
          if (AppState.stripHtml(line).trim().matches("[qQ]\\..+")) {
            return true;
          }
          break;
      }
    }
    return false;
  }

  /**
   * Reads the whole RTF file, loads it into a Swing RTF document, writes that document out as
   * plain text and splits it into lines. The preface and question blocks are then cut as in the
   * text branch, but over an array.
   */
  private void parseRtfFile(Paper paper, int delimeter) {
    try {
      // Turn RTF bold, italic and underline control words into HTML tags before parsing
      String binary = new String(Files.readAllBytes(wizard.file.toPath()));
      String parsedRTFString = binary.replaceAll("\\\\b0(?![0-9])", "</b>");
      parsedRTFString = parsedRTFString.replaceAll("\\\\b(?![a-zA-Z0-9])", "<b>");
      parsedRTFString = parsedRTFString.replaceAll("\\\\i0(?![0-9])", "</i>");
      parsedRTFString = parsedRTFString.replaceAll("\\\\i(?![a-zA-Z0-9])", "<i>");
      parsedRTFString = parsedRTFString.replaceAll("\\\\ulnone(?![a-zA-Z0-9])", "</u>");
      parsedRTFString = parsedRTFString.replaceAll("\\\\ul(?![a-zA-Z0-9])", "<u>");

      JEditorPane jp = new JEditorPane();
      jp.setContentType("text/rtf");
      EditorKit kit = jp.getEditorKitForContentType("text/rtf");
      StringReader strR = new StringReader(parsedRTFString);
      kit.read(strR, jp.getDocument(), 0);

      String parsedText = "";
      EditorKit txtKitWithHTMLTagsIgnored =
          jp.getEditorKitForContentType("text/plain");
      StringWriter writer = new StringWriter();
      txtKitWithHTMLTagsIgnored.write(
          writer, jp.getDocument(), 0, jp.getDocument().getLength());
      parsedText = writer.toString();

      // split drops trailing empty strings, so blank lines at the end of the document produce no
      // entries.
      String[] finalResult = parsedText.split("\n");

      String prefaceText = "";
      for (int i = 0; i < finalResult.length; i++) {
        String line = finalResult[i];
        if (!this.matchesQuestionStart(line, delimeter)) {
          prefaceText += prefaceText.isEmpty() ? line : "<br/>" + line;
        } else {
          parseRtfQuestionBlock(paper, delimeter, finalResult, i);
          break;
        }
      }
      if (!prefaceText.isEmpty()) {
        prefaceText = prefaceText.trim();
        while (prefaceText.endsWith("<br/>")) {
          prefaceText = prefaceText.substring(0, prefaceText.length() - 5).trim();
        }
      }
      paper.getParent2()
          .setDescription(TextFileExamDialog.access$700(wizard, prefaceText));
    } catch (Exception ex) {
      // Errors are reported to the user and the wizard goes back one step; nothing is rethrown to
      // the caller.
      ex.printStackTrace();
      JOptionPane.showMessageDialog(
          this, "The file could not be read.", "Import", JOptionPane.ERROR_MESSAGE);
      this.onPrevious();
    }
  }

  /**
   * Array form of parseQuestionBlock: a block starts at startQuestion, and the recursive call
   * starts at the index of the next accepted question start, so each line belongs to exactly one
   * block.
   */
  private void parseRtfQuestionBlock(
      Paper paper, int delimeter, String finalResult[], int startQuestion) {
    SingleSelectQuestion que = new SingleSelectQuestion(paper.getUniqueQuestionName(), paper.getDefaultSection());
    paper.addQuestion(que);
    ArrayList questionLines = new ArrayList();
    String firstLine = finalResult[startQuestion];
    questionLines.add(finalResult[startQuestion]);
    for (int i = startQuestion + 1; i < finalResult.length; i++) {
      String line = finalResult[i];
      if (this.matchesQuestionStart(line, delimeter) && this.hasAnswerMarker(questionLines)) {
        this.parseRtfQuestionBlock(paper, delimeter, finalResult, i);
        break;
      }
      questionLines.add(line);
    }
    String questionText = "";
    if (delimeter != 2) {
      questionText = firstLine.substring(firstLine.indexOf(".") + 1).trim();
    }
    // QuestionParser is used here, and the question, explanation and instruction texts pass
    // through access$700; options and the correct answer are stored as returned.
    wizard.parser =
        new QuestionParser(
            wizard, questionLines, 1);
    if (!wizard.parser.getQuestionText().isEmpty()) {
      questionText += (!questionText.isEmpty() ? "<br/>" : "") + wizard.parser.getQuestionText();
    }
    que.setQuestionText(TextFileExamDialog.access$700(wizard, questionText));
    que.setExplanationText(TextFileExamDialog.access$700(wizard, wizard.parser.getExplanationText()));
    que.setInstructionText(TextFileExamDialog.access$700(wizard, wizard.parser.getInstructionText()));
    que.setOptions(wizard.parser.getOptions());
    que.setCorrectAnswer(wizard.parser.getCorrectAnswer());
  }

  @Override
  public final String getTitle() {
    // Titles act as CardLayout card names, as onPrevious shows.
    return "previewWizard";
  }
}

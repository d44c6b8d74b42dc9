/*
 * Splits the lines of one text-format question, starting at a given index, into instruction,
 * question, options, answer and explanation. Each line is classified by a case-insensitive prefix
 * with spaces removed. Tagged lines become Token entries in the dialog's parsedLines, keyed by
 * line index. Untagged lines are joined with <br/> onto the nearest tagged line above, or onto the
 * question if no tag has come yet. After trailing <br/> markers are trimmed, the tokens are folded
 * into the fields in line order.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class TextQuestionParser {
  // 按照規則：提取instruction，得出sub text
  protected String instruction;
  // 按照規則：提取各選項，得出sub text
  protected ArrayList<String> options;
  /**
   * Built from untagged lines before the first tag, then replaced if a question: line appears.
   */
  protected String question;
  /**
   * Raw text of an ans, answer or correctoption line; getCorrectAnswer reduces it to one letter.
   */
  protected String answer;
  protected String explanation;
  private TextFileExamDialog dialog;
  /**
   * Indexes of all tagged lines, used to find their tokens for the trailing <br/> cleanup.
   */
  protected ArrayList<Integer> questionLineIndexes;
  /**
   * Index of the latest tagged line, -1 until the first tag; it decides whether untagged text
   * joins a token or the question.
   */
  protected int lastLineIndex;

  // 解析一題題目
  public TextQuestionParser(TextFileExamDialog dialog, ArrayList<String> lines, int startIndex) {
    this.dialog = dialog;
    this.parseLines(lines, startIndex);
  }

  // 解析lines，尋求題目中的instruction 與 options。
  protected void parseLines(ArrayList<String> lines, int startIndex) {
    this.lastLineIndex = -1;
    this.question = "";
    this.questionLineIndexes = new ArrayList();
    this.options = new ArrayList();
    // parsedLines belongs to the dialog and is reused, so each parse clears what the previous
    // parser stored there.
    if (this.dialog.parsedLines == null) {
      this.dialog.parsedLines = new LinkedHashMap();
    } else {
      this.dialog.parsedLines.clear();
    }

    int i;
    String text;
    Token token;
    // Reads from startIndex to the last line with no stop condition, so a later tag of the same
    // kind replaces an earlier one, except options, which accumulate.
    for(i = startIndex ; i < lines.size(); ++i) {
      String line = lines.get(i);
      // Array list包含問題的全部內容，然後，一個個解析
      // 執行到此處，將要檢視文本中的：Question, (option), instruction 與reference
      if ((line.trim().replaceAll(" ", "").toLowerCase()).startsWith("instruction:")) {
        this.lastLineIndex = i;
        this.questionLineIndexes.add(i);
        token = new Token("instruction", line.substring(line.indexOf(":") + 1).trim());
        this.dialog.parsedLines.put(i, token);
      } else if ((line.trim().replaceAll(" ", "").toLowerCase()).startsWith("question:")) {
        this.lastLineIndex = i;
        this.questionLineIndexes.add(i);
        token = new Token("question", line.substring(line.indexOf(":") + 1).trim());
        this.dialog.parsedLines.put(i, token);
        // answer 相關的
      } else if (!line.trim().replaceAll(" ", "").toLowerCase().startsWith("ans:") && !line.trim().replaceAll(" ", "").toLowerCase().startsWith("answer:") && !line.trim().replaceAll(" ", "").toLowerCase().startsWith("correctoption:")) {
        // 看看是否是reference
        if (!line.trim().replaceAll(" ", "").toLowerCase().startsWith("ref:") && !line.trim().replaceAll(" ", "").toLowerCase().startsWith("exp:") && !line.trim().replaceAll(" ", "").toLowerCase().startsWith("explanation:") && !line.trim().replaceAll(" ", "").toLowerCase().startsWith("reference:")) {
          // 看有沒有a. A) a: b. B) b: c. C) c: .... 這類型的，出現在某行開頭的，視為是選項
          if (line.trim().toLowerCase().replaceAll(" ", "").matches("[a-z](\\.|\\)|\\:).+")) {
            // Reached only after the tag checks fail, so E: text is an option while Exp: text is
            // an explanation. The inner checks cover the same three marks as this pattern, so
            // token is always set.
            this.lastLineIndex = i;
            this.questionLineIndexes.add(i);
            token = null;
            // The value is cut after the first occurrence of the mark in the original line, so A.
            // 3.5 yields 3.5 and B) Paris yields Paris.
            if (line.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\..+")) {
              token = new Token("option", line.substring(line.indexOf(".") + 1).trim());
            } else if (line.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\).+")) {
              token = new Token("option", line.substring(line.indexOf(")") + 1).trim());
            } else if (line.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\:.+")) {
              token = new Token("option", line.substring(line.indexOf(":") + 1).trim());
            }

            this.dialog.parsedLines.put(i, token);
          } else {
            if (this.lastLineIndex != -1) {
              // 一般文字行：往回找到最近一個已解析的項目，加br換行後接在其後
              for(int j = i - 1; j >= startIndex; --j) {
                // Walks back to the nearest tagged line, which exists since lastLineIndex is set;
                // e.g. Question: What is followed by 2+2? gives What is<br/>2+2?. A blank line
                // adds a bare <br/>, trimmed later if it ends up last.
                if (this.dialog.parsedLines.containsKey(j)) {
                  token = (Token)this.dialog.parsedLines.get(j);
                  token.setValue((String)token.getValue() + "<br/>" + line);
                  this.dialog.parsedLines.put(j, token);
                  break;
                }
              }
            } else {
              // 尚未遇到任何標記的一般文字行：加br換行，併入題目敘述（question）
              text = this.question;
              // The first untagged line starts the question as is, and each later one is joined
              // with <br/>.
              this.question = text + (this.question.isEmpty() ? line : "<br/>" + line);
            }
          }
        } else {
          // 最後的解釋
          this.lastLineIndex = i;
          this.questionLineIndexes.add(i);
          token = new Token("explanation", line.substring(line.indexOf(":") + 1).trim());
          this.dialog.parsedLines.put(i, token);
        }
      } else {
        // 判斷：是答案
        this.lastLineIndex = i;
        this.questionLineIndexes.add(i);
        token = new Token("answer", line.substring(line.indexOf(":") + 1).trim());
        this.dialog.parsedLines.put(i, token);
      }
    }

    if (!this.question.isEmpty()) {
      // Removes every trailing <br/>, so Q<br/><br/> becomes Q.
      for(this.question = this.question.trim(); this.question.endsWith("<br/>"); this.question = this.question.substring(0, this.question.length() - 5).trim()) {
      }
    }

    // 去掉各已解析項目結尾多餘的<br/>
    Iterator iterator = this.questionLineIndexes.iterator();

    // Applies the same trim to each tagged value, including values that took continuation lines.
    while(iterator.hasNext()) {
      i = (Integer)iterator.next();
      token = (Token)this.dialog.parsedLines.get(i);
      text = ((String)token.getValue()).trim();

      while(text.endsWith("<br/>")) {
        text = text.substring(0, text.length() - 5).trim();
      }

      token.setValue(text);
      this.dialog.parsedLines.put(i, token);
    }

    Map.Entry entry;
    // parsedLines keeps insertion order, which is ascending line order, so options come out in
    // file order and the last instruction, question, answer or explanation wins, overriding any
    // untagged question text.
    for(iterator = this.dialog.parsedLines.entrySet().iterator(); iterator.hasNext(); ) {
      entry = (Map.Entry)iterator.next();
      token = (Token)entry.getValue();
      // 匹配字串的方式，選作switch的參數
      switch(token.getLabel().hashCode()) {
      // The hashCode selects a case and the equals check confirms the label, so this acts as a
      // switch on the label string.
      case -1412808770:
        if (token.getLabel().equals("answer")) {
          this.answer = (String)((Token)entry.getValue()).getValue();
        }
        break;
      case -1165870106:
        if (token.getLabel().equals("question")) {
          this.question = (String)((Token)entry.getValue()).getValue();
        }
        break;
      case -1105867239:
        if (token.getLabel().equals("explanation")) {
          this.explanation = (String)((Token)entry.getValue()).getValue();
        }
        break;
      case -1010136971:
        if (token.getLabel().equals("option")) {
          this.options.add((String)((Token)entry.getValue()).getValue());
        }
        break;
      case 301526158:
        if (token.getLabel().equals("instruction")) {
          this.instruction = (String)((Token)entry.getValue()).getValue();
        }
      }
    }
  }

  public final String getInstruction() {
    return this.instruction == null ? "Choose the correct option" : this.instruction;
  }

  /**
   * Never null, since question starts empty and only takes string values.
   */
  public final String getQuestion() {
    return this.question;
  }

  public final String getExplanation() {
    return this.explanation == null ? "" : this.explanation;
  }

  /**
   * With no option lines, four empty strings are returned instead of an empty array.
   */
  public final String[] getOptions() {
    if (this.options.isEmpty()) {
      return new String[]{"", "", "", ""};
    } else {
      return (String[])this.options.toArray(new String[0]);
    }
  }

  public String getCorrectAnswer() {
    if (this.answer != null && !this.answer.isEmpty()) {
      // Uses only the first character of the trimmed answer; it is returned upper-cased when
      // AppState.indexOfLetter gives a non-negative index below the option count, otherwise empty.
      // E.g. b) Paris with four options returns B if b maps to 1.
      return AppState.indexOfLetter(this.answer.trim().charAt(0)) + 1 <= this.options.size() && AppState.indexOfLetter(this.answer.trim().charAt(0)) != -1 ? (new StringBuilder(String.valueOf(this.answer.trim().charAt(0)))).toString().toUpperCase() : "";
    } else {
      return "";
    }
  }
}

/*
 * Models a text-entry exam question. loadFromJson fills in its texts, grading settings, one
 * AnswerGroup per expected answer and a shared answer pool, and setAnswers stores the candidate's
 * responses. toHtml renders the question and grades those responses through answerOffline as it
 * does so. Grading either pairs response i with group i or lets each distinct response claim the
 * best unused pool entry. It then sets the inherited score and records a credit per response.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.AppUtil;
import com.jalbetor.apps.smartexaminer.manager.ClientRecord;
import com.jalbetor.apps.smartexaminer.manager.fileformat.AnswerType;
import com.jalbetor.apps.smartexaminer.manager.fileformat.Credit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class TextEntryQuestion
        extends Question {
    /**
     * Expected to hold userAnswers with userAnswerCount and userAnswer0, userAnswer1 and so on;
     * only toHtml reads it.
     */
    private JSONObject userResponses;
    /**
     * Package-visible so AnswerPattern can read caseSensitive.
     */
    final QuestionSettings2 settings;
    /**
     * Expected answers in order; used only when strictOrdering is set.
     */
    final ArrayList answerGroups;
    /**
     * Options any response may match when ordering is not strict; each entry is claimed by at most
     * one response per grading.
     */
    private final ArrayList answerPool;
    /**
     * Credit per response index, keyed by Integer, from the last grading; toHtml reads it to
     * colour the borders.
     */
    private final Map creditsByIndex;

    public TextEntryQuestion() {
	this(null, null);
    }

    public TextEntryQuestion(String title, Section section) {
        super(title, section);
        creditsByIndex = new HashMap();
        answerGroups = new ArrayList();
        answerPool = new ArrayList();
        settings = new QuestionSettings2(this);
    }

    /**
     * Rebuilds answerGroups and answerPool from scratch. With an "answers" object, groups are read
     * from answer0 to answer(numberOfAnswers-1); without one, syncAnswerGroups supplies
     * numberOfAnswers empty groups. An option stays SIMPLE unless it names an answerType.
     */
    @Override
    public final void loadFromJson(JSONObject j, ClientRecord rec) {
        instruction = j.getString("instruction");
        caseStudy = j.getString("caseStudy");
        question = j.getString("question");
        explanation = j.getString("explanation");
        needsStyleSheet = j.has("needsStyleSheet") && j.getBoolean("needsStyleSheet");
        JSONObject jSettings = j.getJSONObject("settings");
        settings.answerCount = jSettings.getInt("numberOfAnswers");
        settings.addCaseStudy = jSettings.getBoolean("addCaseStudy");
        settings.caseStudyLabel = jSettings.getString("caseStudyLabelText");
        settings.caseSensitive = jSettings.getBoolean("caseSensitiveMatching");
        settings.ignoreMultipleSpaces = jSettings.getBoolean("ignoreMultipleSpaces");
        settings.partialScoring = jSettings.getBoolean("partialScoring");
        settings.stripSpaces = jSettings.getBoolean("stripSpaces");
        settings.strictOrdering = jSettings.getBoolean("strictOrdering");
        // Read through toString so a JSON number or a numeric string both parse.
        settings.questionValue = Double.parseDouble(jSettings.get("questionValue").toString());
        jSettings.getInt("preloadedFields");
        answerGroups.clear();
        if (j.has("answers")) {
            JSONObject jAnswers = j.getJSONObject("answers");
            for (int i = 0; i < settings.answerCount; ++i) {
                JSONObject jAnswerObj = jAnswers.getJSONObject("answer" + i);
                AnswerGroup answerGroup = new AnswerGroup(jAnswerObj.getString("mainAnswer"));
                JSONArray jOtherAnswers = jAnswerObj.getJSONArray("otherAnswers");
                for (int altIndex = 0; altIndex < jOtherAnswers.length(); ++altIndex) {
                    JSONObject jAltObj = jOtherAnswers.getJSONObject(altIndex);
                    AnswerOption option = new AnswerOption(jAltObj.getString("answer"), Credit.fromString(jAltObj.getString("mark")));
                    if (jAltObj.has("answerType")) {
                        option.setAnswerType(AnswerType.fromString(jAltObj.getString("answerType")));
                    }
                    answerGroup.addAlternative(option);
                }
                answerGroups.add(answerGroup);
            }
        } else {
            settings.syncAnswerGroups();
        }
        answerPool.clear();
        if (j.has("answerPool")) {
            JSONArray jAnswerPool = j.getJSONArray("answerPool");
            for (int i = 0; i < jAnswerPool.length(); ++i) {
                JSONObject jAltObj = jAnswerPool.getJSONObject(i);
                AnswerOption option = new AnswerOption(jAltObj.getString("answer"), Credit.fromString(jAltObj.getString("mark")));
                if (jAltObj.has("answerType")) {
                    option.setAnswerType(AnswerType.fromString(jAltObj.getString("answerType")));
                }
                answerPool.add(option);
            }
        }
    }

    /**
     * Grades the stored responses as a side effect, so setAnswers must be called first for the
     * borders and the score to reflect them.
     */
    @Override
    public final String toHtml() {
        String html = "";
        html = html + "<div style=\"margin:10px; background-color:white; font-family: 'Times New Roman'; font-size: 13px\">";
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>INSTRUCTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + instruction + "</div>";
        html = html + "<p style=\"height:10px\"></p>";
        if (settings.hasCaseStudy()) {
            html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px\"><b>" + settings.caseStudyLabel.toUpperCase() + "</b></div>";
            html = html + "<div style=\"font-size:13px\">" + caseStudy + "</div>";
            html = html + "<p style=\"height:10px\"></p>";
        }
        html = html + "<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>QUESTION</b></div>";
        html = html + "<div style=\"font-size:13px\">" + question + "</div>";
        // The label reads "Mark" for a value of 1 or less and "Marks" above it.
        if (getPaper().isActive()) {
            html = html + "<p style=\"margin-top:10px; text-align:right; font-size: 10px\"><i>(Mark" + (settings.questionValue.doubleValue() <= 1.0 ? "" : "s") + ": " + AppUtil.formatDecimal(settings.questionValue.doubleValue()) + ")</i></p>";
        }
        html = html + "<p></p>";
        int expectedCount = settings.answerCount;
        int answerCount = 0;
        List userAnswers = new ArrayList();
        // Grading runs while the HTML is built. If the responses are missing or malformed, the
        // exception is printed and answerOffline is not called, so score and creditsByIndex
        // are left as they were.
        try {
            JSONObject answerSection = userResponses.getJSONObject("userAnswers");
            answerCount = answerSection.getInt("userAnswerCount");
            for (int i = 0; i < answerCount; ++i) {
                userAnswers.add(answerSection.getString("userAnswer" + i));
            }
            answerOffline(userAnswers);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        html = html + "<form><table width=\"100%\">";
        // Draws a row for each expected or given answer, whichever count is larger, capped at ten;
        // with 3 expected and 12 given, ten rows are drawn.
        for (int i = 0; i < Math.min(10, Math.max(expectedCount, answerCount)); ++i) {
            Credit mark = (Credit)creditsByIndex.get(i);
            String border = "red";
            // Rows past the expected count are always red. Within it, FULL is green, NONE or no
            // credit is red and any other credit is yellow.
            if (i < expectedCount) {
                border = mark == Credit.FULL ? "green" : (mark != null && mark != Credit.NONE ? "yellow" : "red");
            }
            html = html + "<tr><td align=\"left\" valign=\"middle\" width=\"100px\">" + (expectedCount == 1 ? "Your" : AppUtil.toOrdinal(i + 1)) + " Answer: </td><td align=\"left\"><div style=\"width: 100%; padding: 4px; min-height: 20px; border: 2px solid " + border + "\">" + (userAnswers.size() > i ? escapeHtml((String)userAnswers.get(i)) : "") + "</div></td></tr>";
        }
        html = html + "</table></form>";
        html = html + "</div>";
        return html;
    }

    // Escapes HTML special characters in text typed by the user
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first so the entities added by the later replacements are not escaped
        // again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public final void setAnswers(JSONObject j) {
        userResponses = j;
    }

    /**
     * Puts the result in this.score. Without partial scoring, a response count other than
     * answerCount scores zero, and so does, in unordered mode, any result short of answerCount
     * FULL matches.
     */
    private void answerOffline(List list) {
        double score = 0.0;
        creditsByIndex.clear();
        // With a questionValue of 3 and an answerCount of 2, each answer is worth 1.5.
        double weight = settings.questionValue.doubleValue() / (double)settings.answerCount;
        if (!settings.partialScoring && list.size() != settings.answerCount) {
            this.score = 0.0;
        } else {
            int matchCount;
            Credit mark;
            if (settings.strictOrdering) {
                for (int i = 0; i < settings.answerCount; ++i) {
                    // A missing response, possible only with partial scoring, gets no credit
                    // entry, so its row shows red.
                    if (i >= list.size()) continue;
                    // The main answer is graded as a SIMPLE option with FULL credit, so the result
                    // is FULL or NONE.
                    mark = gradeAnswer(new AnswerOption(((AnswerGroup)answerGroups.get(i)).getMainAnswer(), Credit.FULL), (String)list.get(i));
                    if (mark != Credit.FULL) {
                        // When the main answer fails, each alternative is graded in turn, the
                        // credit with the lower rank is kept, and the loop stops once that credit
                        // is FULL.
                        for (int j = 0; j < ((AnswerGroup)answerGroups.get(i)).getAlternatives().size() && (mark = lowerCredit(mark, gradeAnswer((AnswerOption)((AnswerGroup)answerGroups.get(i)).getAlternatives().get(j), (String)list.get(i)))) != Credit.FULL; ++j) {
                        }
                    }
                    creditsByIndex.put(i, mark);
                    score += creditFraction(mark) * weight;
                }
            } else {
                matchCount = 0;
                List matchedAnswerGroupIndices = new ArrayList();
                List uniqueResponses = new ArrayList();
                // Drops any response that answersMatch treats as equal to an earlier one, so a
                // repeated answer earns nothing and its row stays red.
                block6: for (String response : (List<String>) list) {
                    for (String unique : (List<String>) uniqueResponses) {
                        if (!answersMatch(response, unique)) continue;
                        continue block6;
                    }
                    uniqueResponses.add(response);
                }
                int groupIndex = 0;
                for (String response : (List<String>) uniqueResponses) {
                    mark = Credit.NONE;
                    int matchedGroup = -1;
                    // The lower-rank credit wins, and the first pool entry to reach it is
                    // remembered and then claimed, so no pool entry serves two responses.
                    for (int g = 0; g < answerPool.size(); ++g) {
                        if (matchedAnswerGroupIndices.contains(g)) continue;
                        Credit credit = gradeAnswer((AnswerOption)answerPool.get(g), response);
                        if (credit == mark) continue;
                        Credit better = lowerCredit(credit, mark);
                        if (better == mark) continue;
                        mark = better;
                        matchedGroup = g;
                    }
                    if (mark == Credit.FULL) {
                        ++matchCount;
                    }
                    // Keyed by the first position of this exact string in the original list, which
                    // is where toHtml looks it up.
                    creditsByIndex.put(list.indexOf(response), mark);
                    groupIndex = matchedGroup;
                    if (groupIndex < 0) continue;
                    matchedAnswerGroupIndices.add(groupIndex);
                    // Adds the same fraction of the weight that creditFraction gives; a response
                    // that claimed no entry adds nothing.
                    switch (mark) {
                        case FULL: {
                            score += weight;
                            break;
                        }
                        case HALF: {
                            score += weight / 2.0;
                            break;
                        }
                        case ONE_QUARTER: {
                            score += weight / 4.0;
                            break;
                        }
                        case TWO_THIRD: {
                            score += weight * 2.0 / 3.0;
                            break;
                        }
                        case ONE_THIRD: {
                            score += weight / 3.0;
                        }
                    }
                    continue;
                }
                // Without partial scoring, every expected answer must match FULL; with 2 of 3
                // FULL, the question scores 0.
                if (!settings.partialScoring && matchCount != settings.answerCount) {
                    this.score = 0.0;
                    return;
                }
            }
            // Each response beyond answerCount, duplicates included, costs one weight and the
            // total is floored at zero; with weight 1, 3 responses for 2 answers and 2 points
            // earned, 1 remains.
            if (settings.partialScoring && list.size() > settings.answerCount) {
                score -= (double)Math.max(list.size() - settings.answerCount, 0) * weight;
                score = Math.max(0.0, score);
            }
            this.score = score;
        }
    }

    /**
     * Returns the option's own credit on a match and NONE otherwise; ADVANCED options compile
     * their text as an AnswerPattern, and any type other than SIMPLE or ADVANCED never matches.
     */
    private Credit gradeAnswer(AnswerOption option, String answer) {
        boolean matched = false;
        AnswerPattern pattern = new AnswerPattern(this, option.getText());
        if (option.getAnswerType() == AnswerType.SIMPLE) {
            if (answersMatch("" + option.getText(), "" + answer)) {
                matched = true;
            }
        } else if (option.getAnswerType() == AnswerType.ADVANCED) {
            if (pattern.findMatch("" + answer) != null) {
                matched = true;
            }
        }
        return matched ? option.getMark() : Credit.NONE;
    }

    // Returns whichever credit has the lower rank value
    /** The share of an answer's weight that a credit earns (FULL 1, TWO_THIRD 2/3, ..., NONE 0). */
    private static double creditFraction(Credit credit) {
        switch (credit) {
            case FULL: return 1.0;
            case TWO_THIRD: return 2.0 / 3.0;
            case HALF: return 0.5;
            case ONE_THIRD: return 1.0 / 3.0;
            case ONE_QUARTER: return 0.25;
            default: return 0.0;
        }
    }

    /**
     * On equal ranks the second argument is returned.
     */
    private static Credit lowerCredit(Credit r1, Credit r2) {
        return r1.getRank() < r2.getRank() ? r1 : r2;
    }

    /**
     * Trims when stripSpaces is set, lowercases when matching ignores case and collapses each
     * whitespace run to one space when ignoreMultipleSpaces is set, then compares exactly. A null
     * argument becomes the text "null" through string concatenation.
     */
    private boolean answersMatch(String expected, String actual) {
        expected = "" + expected;
        actual = "" + actual;
        if (settings.stripSpaces) {
            expected = expected.trim();
            actual = actual.trim();
        }
        if (!settings.caseSensitive) {
            expected = expected.toLowerCase();
            actual = actual.toLowerCase();
        }
        if (settings.ignoreMultipleSpaces) {
            for (expected = expected.replaceAll("\\s+", " "); expected.matches(".*\\s{2,}.*"); expected = expected.replaceAll("\\s+", " ")) {
            }
            for (actual = actual.replaceAll("\\s+", " "); actual.matches(".*\\s{2,}.*"); actual = actual.replaceAll("\\s+", " ")) {
            }
        }
        return expected.equals(actual);
    }
}

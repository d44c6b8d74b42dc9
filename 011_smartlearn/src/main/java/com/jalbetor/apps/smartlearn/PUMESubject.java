/*
 * Groups one subject's id and name with the questions drawn for it, and exposes the name and
 * question count through Element.
 */
package com.jalbetor.apps.smartlearn;

import java.util.LinkedList;
import java.util.List;

public class PUMESubject implements Element {
    
    private int subjectID;
    private String subjectName;
    private LinkedList<PUMEQuestion> questions;
    
    public PUMESubject(int subjectID, String subjectName) {
        this.subjectID = subjectID;
        this.subjectName = subjectName;
        questions = new LinkedList<>();
    }
    
    public int getSubjectID() {
        return subjectID;
    }
    
    public String getSubjectName() {
        return subjectName;
    }
    
    /**
     * Also points the question back to this subject, so every question added here knows its owner.
     */
    public void addQuestion(PUMEQuestion question) {
        questions.add(question);
        question.setSubject(this);
    }
    
    public int getQuestionCount() {
        return questions.size();
    }
    
    public List<PUMEQuestion> getQuestions() {
        // Returns the internal list itself, not a copy, so changes made through it change this
        // subject.
        return questions;
    }
    
    @Override
    public String toString() {
        return getSubjectName();
    }

    @Override
    public String getTitle() {
        return getSubjectName();
    }

    @Override
    public int getSubElementCount() {
        return getQuestionCount();
    }
    
    @Override
    public void updateView() { }
}

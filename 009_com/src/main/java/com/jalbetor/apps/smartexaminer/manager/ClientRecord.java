/*
 * Holds one record's id, name and other fields, an active flag, and two lists that it creates
 * itself. addQuestion also points each Question back at this record, so the two stay linked.
 * findSection looks a Section up by its code.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.apps.smartexaminer.manager.grading.Question;
import com.jalbetor.apps.smartexaminer.manager.grading.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper: holds its Sections and Questions, both in insertion order.
 */
public final class ClientRecord {
    private int id;
    private String name;
    private long timestamp;
    private String description;
    private int sequence;
    private List sections;
    private List questions;
    private boolean active;

    /**
     * Chains to the name-only constructor first, so both lists exist before any other field is
     * set.
     */
    public ClientRecord(int id, String name, long timestamp, String description, int sequence) {
        this(name);
        this.id = id;
        this.name = name;
        this.timestamp = timestamp;
        this.description = description;
        this.sequence = sequence;
    }

    /**
     * Leaves id, timestamp and sequence at 0, description null and active false.
     */
    public ClientRecord(String name) {
        this.name = name;
        this.sections = new ArrayList();
        this.questions = new ArrayList();
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public final void addSection(Section section) {
        this.sections.add(section);
    }

    /**
     * Besides storing the question, this calls setPaper(this) so the question can reach its
     * record. addSection sets no such link.
     */
    public final void addQuestion(Question question) {
        this.questions.add(question);
        question.setPaper(this);
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the record's own list, not a copy, so a caller's changes to it change this record.
     */
    public final List getQuestions() {
        return this.questions;
    }

    /**
     * Returns the first section whose code matches. Returns null when none matches or no section
     * was added.
     */
    public final Section findSection(int sectionCode) {
        int index = 0;
        while (index < this.sections.size()) {
            if (((Section)this.sections.get(index)).getSectionCode() == sectionCode) {
                return (Section)this.sections.get(index);
            }
            ++index;
        }
        return null;
    }
}

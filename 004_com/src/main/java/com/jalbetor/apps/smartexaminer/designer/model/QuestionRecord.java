package com.jalbetor.apps.smartexaminer.designer.model;

import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Question data with counters that all start at 0 and required false. The text and hint getters
 * never return null, but the title getter can.
 */
public abstract class QuestionRecord {
    private String title;
    private String hint;
    private String text;
    private long timeLimit;

    private int attemptCount;
    private int points;
    private int level;
    private int order;
    private int position;
    private int rank;

    private boolean required;

    /**
     * Parameter order is title, text, hint, then timeLimit, which differs from the field order.
     */
    public QuestionRecord(String title, String text, String hint, long timeLimit) {
        this.attemptCount = 0;
        this.points = 0;
        this.level = 0;
        this.order = 0;
        this.position = 0;
        this.rank = 0;
        this.title = title;
        this.text = text;
        this.hint = hint;
        this.timeLimit = timeLimit;
    }


    public final String getTitle() {
        return this.title;
    }


    public final String getText() {
        // A null text reads back as an empty string.
        return this.text == null ? "" : this.text;
    }

    public final String getHint() {
        // A null hint reads back as an empty string.
        return this.hint == null ? "" : this.hint;
    }


    public final long getTimeLimit() {
        return this.timeLimit;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public final void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public final int getAttemptCount() {
        return this.attemptCount;
    }

    public final void setPoints(int points) {
        this.points = points;
    }

    public final int getPoints() {
        return this.points;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRequired(boolean required) {
        this.required = required;
    }

    public final boolean isRequired() {
        return this.required;
    }

    /**
     * Reads epoch seconds back into the year, month, day, hour, minute and time zone indexes, as
     * DateTimeFormPanel numbers its boxes (0 is the label; a year not offered gives 0).
     */
    public final void setStartTime(long startTime, String timeZone) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        cal.setTimeInMillis(startTime * 1000L);
        int yearIndex = cal.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 1;
        setAttemptCount(yearIndex == 1 || yearIndex == 2 ? yearIndex : 0);
        setPoints(cal.get(Calendar.MONTH) + 1);
        setLevel(cal.get(Calendar.DAY_OF_MONTH));
        setOrder(cal.get(Calendar.HOUR_OF_DAY) + 1);
        setPosition(cal.get(Calendar.MINUTE) + 1);
        for (int i = 0; i < TimeZoneTable.timeZoneEntries.length; i++) {
            if (TimeZoneTable.timeZoneEntries[i][0].equals(timeZone)) {
                setRank(i + 1);
            }
        }
    }
}

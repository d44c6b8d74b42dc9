package com.jalbetor.apps.smartexaminer.designer.model;

import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Question data with date and time box indexes that all start at 0 and required false. The
 * description and instruction getters never return null, but the title getter can.
 */
public abstract class QuestionRecord {
    private String title;
    private String instruction;
    private String description;
    private long timeLimit;

    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    private int hourIndex;
    private int minuteIndex;
    private int timeZoneIndex;

    private boolean required;

    /**
     * Parameter order is title, description, instruction, then timeLimit, which differs from the field order.
     */
    public QuestionRecord(String title, String description, String instruction, long timeLimit) {
        this.yearIndex = 0;
        this.monthIndex = 0;
        this.dayIndex = 0;
        this.hourIndex = 0;
        this.minuteIndex = 0;
        this.timeZoneIndex = 0;
        this.title = title;
        this.description = description;
        this.instruction = instruction;
        this.timeLimit = timeLimit;
    }


    public final String getTitle() {
        return this.title;
    }


    public final String getDescription() {
        // A null description reads back as an empty string.
        return this.description == null ? "" : this.description;
    }

    public final String getInstruction() {
        // A null instruction reads back as an empty string.
        return this.instruction == null ? "" : this.instruction;
    }


    public final long getTimeLimit() {
        return this.timeLimit;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public final void setYearIndex(int yearIndex) {
        this.yearIndex = yearIndex;
    }

    public final int getYearIndex() {
        return this.yearIndex;
    }

    public final void setMonthIndex(int monthIndex) {
        this.monthIndex = monthIndex;
    }

    public final int getMonthIndex() {
        return this.monthIndex;
    }

    public final void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public final int getDayIndex() {
        return this.dayIndex;
    }

    public final void setHourIndex(int hourIndex) {
        this.hourIndex = hourIndex;
    }

    public final int getHourIndex() {
        return this.hourIndex;
    }

    public final void setMinuteIndex(int minuteIndex) {
        this.minuteIndex = minuteIndex;
    }

    public final int getMinuteIndex() {
        return this.minuteIndex;
    }

    public final void setTimeZoneIndex(int timeZoneIndex) {
        this.timeZoneIndex = timeZoneIndex;
    }

    public final int getTimeZoneIndex() {
        return this.timeZoneIndex;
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
        setYearIndex(yearIndex == 1 || yearIndex == 2 ? yearIndex : 0);
        setMonthIndex(cal.get(Calendar.MONTH) + 1);
        setDayIndex(cal.get(Calendar.DAY_OF_MONTH));
        setHourIndex(cal.get(Calendar.HOUR_OF_DAY) + 1);
        setMinuteIndex(cal.get(Calendar.MINUTE) + 1);
        for (int i = 0; i < TimeZoneTable.timeZoneEntries.length; i++) {
            if (TimeZoneTable.timeZoneEntries[i][0].equals(timeZone)) {
                setTimeZoneIndex(i + 1);
            }
        }
    }
}

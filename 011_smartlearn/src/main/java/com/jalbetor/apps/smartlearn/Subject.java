/*
 * Holds one subject row: its id, class and scheme keys, and name, plus a settable total time
 * taken. Equality and hashing use only the id, so two instances with the same id but different
 * names count as one entry in a set or map.
 */
package com.jalbetor.apps.smartlearn;

public class Subject
{
    private int id, fkclass, fkscheme;
    private String subjectName;
    private long totalTimeTaken;

    public Subject(int id, int fkclass, String subject_name, int fkscheme)
    {
        this.id = id;
        this.fkclass = fkclass;
        subjectName = subject_name;
        this.fkscheme = fkscheme;
    }

    public int getID()
    {
        return id;
    }

    public String getSubjectName()
    {
        return subjectName;
    }

    public int getFkClass()
    {
        return fkclass;
    }

    public int getFkScheme()
    {
        return fkscheme;
    }

    @Override
    public String toString()
    {
        // Returns the name so that list and combo components display it. A null name gives null.
        return getSubjectName();
    }

    public void setTotalTimeTaken(long totalTime)
    {
        totalTimeTaken = totalTime;
    }

    /**
     * The primitive value is boxed, so the result is never null. It reads 0 until
     * `setTotalTimeTaken` is called.
     */
    public Long getTotalTimeTaken()
    {
        return totalTimeTaken;
    }

    @Override
    public boolean equals(Object o)
    {
        // A null argument or a different type fails the `instanceof` test and gives false.
        return (o instanceof Subject && ((Subject)o).getID() == this.getID());
    }

    @Override
    public int hashCode()
    {
        return id;
    }
}

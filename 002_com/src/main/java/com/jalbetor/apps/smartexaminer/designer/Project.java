/*
 * Keeps a named list of exams, an optional file and a dirty flag, and turns them into JSON. Exams
 * enter through addExam, which renames a new exam until its title is unique. getExamList returns
 * the live list, so exams added through it skip that renaming; toJson walks the same list in
 * insertion order.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class Project {
	private String name;
	private File file;

	private boolean dirty;
	
	private LinkedList exams;
	
	public Project(){
		this("Untitled Project");
	}
	
	private Project(String name){
		this.exams = new LinkedList();
		this.name = name;
	}
	
	public final void addExam(Exam e){
		// A reference already in the list is ignored. The exam is added first, so isNameTaken
		// checks it against every other entry: an existing "Exam" and a new "exam " match after
		// trim and case folding, so the new one becomes "exam  - New".
		if (!exams.contains(e)){
			exams.add(e);
			// Keep appending a suffix until the exam's name is unique in this project
			while (isNameTaken(e)){
				e.setTitle(e.getTitle() + " - New"); 
			}
		}
	}
	
	private boolean isNameTaken(Exam exam){
		Iterator it = exams.iterator();
		while (it.hasNext()){
			Exam e = (Exam)it.next();
			if (e != exam){
				if (e.getTitle().trim().equalsIgnoreCase(exam.getTitle().trim())){
					return true;
				}
			}
		}
		return false;
	}
	
	public final Exam[] getExams(){
		return (Exam[])exams.toArray(new Exam[0]);
	}
	
	public final LinkedList getExamList(){ return exams; }
	
	public final void setName(String name){ this.name = name; }
	public final String getName(){ return name; }
	public final void setFile(File file){ this.file = file; }
	public final File getFile(){ return file; }
	/**
	 * If building the object throws, the stack trace is printed and the object is returned with
	 * whatever had already been put into it.
	 */
	public final JSONObject toJson(){
		JSONObject json = new JSONObject();
		
		try {
			json.put("name", name);
			
			json.put("version", "2.1.5");
			
			JSONArray examsArray = new JSONArray();
			for (Exam e : (LinkedList<Exam>) exams){
				examsArray.put(e.toJson());
			}
			
			json.put("exams", examsArray);
		}catch(Exception e) { e.printStackTrace(); }
		return json;
	}
	
	public final boolean isDirty() {
		return dirty;
	}


	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}

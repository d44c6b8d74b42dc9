package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Holds the project name, its exams, the file it is saved to and a modified flag, and writes them
 * out as JSON.
 */
public final class ProjectModel {

	public ProjectModel()
	{
		this("Untitled Project");
	}
	
	private ProjectModel(String name)
	{
		this.name = name;
	}
	
	/**
	 * Adds the exam to the project, appending " - New" to its name
	 * for as long as another exam has the same name
	 * 
	 * @param section the exam to be added
	 */
	public final void addExam(Exam section)
	{
	  // Duplicates by equals are ignored. The exam is added before the name check so the loop
	  // below can skip it by identity.
	  if (exams.contains(section) == false)
		{
			exams.add(section);
			boolean keepsearching = true;
			while (keepsearching)
			{
				keepsearching = false;
				for (Exam ds : (LinkedList<Exam>) exams)
				{
					// Names are compared trimmed and ignoring case. Each clash appends one suffix
					// and rescans, so "Exam" added beside "exam" and "Exam - New" becomes "Exam -
					// New - New".
					if (ds != section && ds.getTitle().trim().equalsIgnoreCase(section.getTitle().trim()))
					{
						keepsearching = true;
						break;
					}
				}

				if (keepsearching)
					section.setTitle(section.getTitle() + " - New");
			}
		}
	}

	/**
	 *  @return the exams as an array
	 */
	public final Exam[] getExamArray()
	{
		return (Exam[]) exams.toArray(new Exam[0]);
	}
	
	/** The exams */
	private final LinkedList exams = new LinkedList<>();	
	
	/*
	 * Sets the name of the project
	 */
	public final void setName(String setting)
	{
		this.name = setting;
	}

	/***
	 * Returns the name of the project or document
	 * @return the name of the project or document
	 */
	public final String getName()
	{
		return this.name;
	}

	/* The name of the document */
	private String name;

	/**
	 * @return the exams
	 */
	public final LinkedList getExams()
	{
		// Returns the live list, so exams added through it do not get addExam's renaming.
		return exams;
	}

	/**
	 * @return the file
	 */
	public final File getFile()
	{
		return file;
	}
	
	/**
	 * @param file the file to set
	 */
	public final void setFile(File file)
	{
		this.file = file;
	}
	
	private File file;
	
	
	/**
	 * Writes out a <code>JSONObject</code> that corresponds to the
	 * model state.
	 */
	public final JSONObject toJson()
	{
		JSONObject obj = new JSONObject();
		
		try
		{
			JSONArray exams = new JSONArray();
			for (Exam ds : (LinkedList<Exam>) this.exams)
				exams.put(ds.toJson());
			
			// Canvas payloads use a different JSON library; each map entry becomes a {key, value}
			// object.
			List<org.json.JSONObject> collect = AppState.canvasPayloads.entrySet().stream().map(e -> {
        org.json.JSONObject json = new org.json.JSONObject();
        json.put("key", e.getKey());
        json.put("value", e.getValue());
        return json;
      }).collect(Collectors.toList());

			org.json.JSONArray array = new org.json.JSONArray();;
			for (org.json.JSONObject json : collect)
			  array.put(json);

			obj.put("name", name);
			obj.put("version", "4.0.0");
			if (collect.isEmpty() == false)
			  obj.put("canvasPayloads", new JSONArray(array.toString()));
			obj.put("exams", exams);
		}
		catch (Exception ex)
		{
			// Any failure is only printed, and the object is returned with whatever keys were put
			// so far.
			ex.printStackTrace();
		}
		return obj;
	}

	/**
	 * @return the modified
	 */
	public final boolean isModified()
	{
		return modified;
	}

	/**
	 * @param modified the modified to set
	 */
	public final void setModified(boolean modified)
	{
		this.modified = modified;
	}
	
	/* When the document has been modified */
	private boolean modified;
}

package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.model.Record;

import java.awt.Color;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.TimeZone;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Root of the designer tree: an exam holding its papers in order, its settings, branding and
 * strict-timing indices.
 */
public final class Exam extends Record implements TreeItem
{

	private LinkedList papers;
	private ExamEditorPanel timeHelper;
	private ExamSettings settings;
	private URL bannerUrl;
	private Color brandingColor;
	private boolean locked;
	private boolean ready = true;
	private String code;

	public Exam(String title, String description, String instruction, long examId, ExamEditorPanel panel)
	{
		super(title, description, instruction, 0L);
		
		this.timeHelper = panel;
		papers = new LinkedList();
        settings = new ExamSettings(this);
	}

	public final void setTimeHelper(ExamEditorPanel examEditorPanel)
	{
		timeHelper = examEditorPanel;
	}

	public final void addPaper(Paper paper)
	{
        // Adding a paper that is already present moves it to the end instead of adding it twice.
        if (!papers.contains(paper))
        {
            papers.add(paper);
        }
        else
        {
            papers.remove(paper);
            papers.add(paper);
        }
		
		paper.setParent(this);
		
        // Append " - Copy" while another paper of this exam already uses the name
        while ((boolean) (AppState.parentWindow.findInCard(this, paper.getName()).onShow()))
        {
            // A match on this paper itself is not a clash, so its name is kept.
            if (AppState.parentWindow.findInCard(this, paper.getName()).getOwner() == paper)
            {
                break;
            }
            else
            {
                paper.setName(paper.getName() + " - Copy");
            }
        }
	}

	public final Paper[] getPapers()
	{
		// Returns a new array, so changing it does not change the paper list.
		return (Paper[]) papers.toArray(new Paper[0]);
	}

	/**
	 * Returns the live list, so a caller's edits change this exam directly.
	 */
	public final LinkedList getPaperList()
	{
		return papers;
	}

	public final String toString()
	{
		return getName();
	}

    public final ExamSettings getSettings()
    {
        return settings;
    }

    public final void setFlow(FlowMode flow)
    {
        settings.flow = flow;
    }

    /**
     * Compares case-sensitively against FlowMode display text; an unknown or null string gives
     * null.
     */
    public static FlowMode parseFlow(String flow)
    {
        FlowMode[] flows = FlowMode.values();
        
        for (int i = 0; i < flows.length; i++)
        {
            if (flows[i].toString().equals(flow))
            {
                return flows[i];
            }
        }
        
        return null;
    }

    public final void setShowAnswers(boolean showAnswers)
    {
        settings.showAnswers = showAnswers;
    }

    public final void setAllowInterPaperNavigation(boolean allowInterPaperNavigation)
    {
        settings.allowInterPaperNavigation = allowInterPaperNavigation;
    }

	public final String getCode()
	{
		return code;
	}

	public final void setCode(String code) 
	{
		this.code = code;
	}
	
	public final void onSelect()
	{
		// Pending editor changes are saved before the selection moves on.
		timeHelper.saveChanges();
		
		AppState.parentWindow.onShow().onHide(this);
	}

	public final void onEdit()
	{
		timeHelper.loadExam(this);
		AppState.parentWindow.toJson().refresh();
	}

	public final void showEditor()
	{
		AppState.parentWindow.duplicate().removeAll();
        AppState.parentWindow.duplicate().add(timeHelper.getTopPanel());
	}

	public final void showPreview()
	{
		AppState.parentWindow.getListener().removeAll();
        AppState.parentWindow.getListener().add(timeHelper.getTablePanel());
	}

	/**
	 * Checks run in order and only the first failure is returned. Papers are checked last, in list
	 * order.
	 */
	public final ValidationResult validate()
	{
        if (code == null || code.trim().isEmpty())
        {
            return new ValidationResult(false, "The Exam Code for the Exam - '" + getName() + "' cannot be empty.", "Exam Code Missing");
        }
        // Strict timing needs all six start-time indices (year, month, day, hour, minute,
        // timezone) above zero, so index 0 counts as unset.
        if (isEnabled() && (getPriority() <= 0 || getWidth() <= 0 || getHeight() <= 0 || getX() <= 0 || getY() <= 0  || getDepth() <= 0))
        {
            return new ValidationResult(false, "The Start Time of the Exam - '" + getName() + "' has not been properly set.", "Invalid Start Time");
        }
        if (bannerUrl != null)
        {
            try
            {
                // The banner file must still exist on disk. A URL that cannot become a URI is only
                // logged and does not fail validation.
                if (!new File(bannerUrl.toURI()).exists())
                {
                    return new ValidationResult(false, "The Branding Banner Image for the Exam - '" + getName() + "' no longer exists in the defined location.", "Missing Banner Image");
                }
            }
            catch (URISyntaxException e) 
            {
            	e.printStackTrace();
            }
        }
        // getCategory holds the description and getDescription the instruction, as the JSON keys
        // show.
        if (AppState.stripHtml(getCategory()).trim().length() == 0)
        {
            return new ValidationResult(false, "The Description of the Exam - '" + getName() + "' cannot be blank.", "Empty Field");
        }
        if (AppState.stripHtml(getDescription()).trim().length() == 0)
        {
            return new ValidationResult(false, "The Instruction for the Exam - '" + getName() + "' cannot be blank.", "Empty Field");
        }
        if (papers.size() == 0)
        {
            return new ValidationResult(false, "The Exam - '" + getName() + "' cannot be exported without any Exam Paper.", "No Exam Paper");
        }
        ValidationResult validation;
        
        for (int i = 0; i < papers.size(); i++)
        {
            if (!(validation = ((Paper) papers.get(i)).validate()).isValid())
            {
                return validation;
            }
        }
        
        return new ValidationResult(true, "Validation Successful");
	}

	/**
	 * Stores the raw start-time indices; export turns them into a timestamp. Any exception is
	 * logged and the object filled so far is returned.
	 */
	public final JSONObject toJsonForSave()
	{
		JSONObject jsonExam = new JSONObject();
		
		try
		{
			jsonExam.put("title", getName());
			jsonExam.put("code", getCode());
			jsonExam.put("enableStrictTiming", isEnabled());
			jsonExam.put("yearIndex", getPriority());
			jsonExam.put("monthIndex", getWidth());
			jsonExam.put("dayIndex", getHeight());
			jsonExam.put("hourIndex", getX());
			jsonExam.put("minuteIndex", getY());
			jsonExam.put("timezoneIndex", getDepth());
			jsonExam.put("description", AppState.processImageTags(getCategory(), this, "Description"));
			jsonExam.put("instruction", AppState.processImageTags(getDescription(), this, "General Instruction"));
			jsonExam.put("brandingImage", AppState.copyToTempDirectory(bannerUrl));
			// Colour is written as "r,g,b", e.g. "255,128,0". Null becomes "", which
			// parseBrandingColor reads back as null.
			jsonExam.put("brandingColor", brandingColor == null ? "" : brandingColor.getRed() + "," + brandingColor.getGreen() + "," + brandingColor.getBlue());
			
			JSONObject settingsJson;
			
			(settingsJson = new JSONObject()).put("examPaperFlow", settings.flow.toString());
            settingsJson.put("showAnswersAfterExam", settings.showAnswers);
            settingsJson.put("allowInterPaperNavigation", settings.allowInterPaperNavigation);
            jsonExam.put("settings", settingsJson);
			
            JSONArray papersArray = new JSONArray();
			
            for (int length = 0; length < papers.size(); length++)
            {
            	papersArray.put(((Paper) papers.get(length)).toJsonForSave());
            }
            jsonExam.put("papers", papersArray);
            
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return jsonExam;
	}

	public final JSONObject toJsonForExport()
	{
		JSONObject jsonExam = new JSONObject();
		
		try
		{
			jsonExam.put("version", "2.1.5");
			jsonExam.put("title", getName());
			jsonExam.put("code", getCode());
			jsonExam.put("enableStrictTiming", isEnabled());
			jsonExam.put("brandingImage", AppState.copyToTempDirectory(bannerUrl));
			
			String color = brandingColor == null ? "" : brandingColor.getRed() + "," + brandingColor.getGreen() + "," + brandingColor.getBlue();
			
			jsonExam.put("brandingColor", color);
							
			// Start time is written as epoch seconds in the chosen zone. Leftover milliseconds
			// from Calendar.getInstance are dropped by the division, e.g. 1700000000123 ms gives
			// 1700000000.
			if (isEnabled())
            {
                Calendar calendar;
                
                (calendar = Calendar.getInstance(TimeZone.getTimeZone(timeHelper.timezoneIdFromIndex(getDepth())))).set(timeHelper.yearFromIndex(getPriority()), timeHelper.monthFromIndex(getWidth()), timeHelper.dayFromIndex(getHeight()), timeHelper.hourFromIndex(getX()), timeHelper.minuteFromIndex(getY()), 0);

                jsonExam.put("startTime", calendar.getTimeInMillis() / 1000L);
                jsonExam.put("timezone", timeHelper.timezoneIdFromIndex(getDepth()));
            }
            else
            {
                // Without strict timing, start time 0 and zone "default" are written instead of a
                // schedule.
                jsonExam.put("startTime", 0);
                jsonExam.put("timezone", "default");
            }
			jsonExam.put("description", AppState.processImageTags(getCategory(), this, "Description"));
            jsonExam.put("instruction", AppState.processImageTags(getDescription(), this, "General Instruction"));
            
            JSONObject settingsJson;
            
            (settingsJson = new JSONObject()).put("examPaperFlow", settings.flow.toString());
            settingsJson.put("showAnswersAfterExam", settings.showAnswers);
            settingsJson.put("allowInterPaperNavigation", settings.allowInterPaperNavigation);
            jsonExam.put("settings", settingsJson);
			
            JSONArray papersArray = new JSONArray();
			
            for (int length = 0; length < papers.size(); length++)
            {
            	papersArray.put(((Paper) papers.get(length)).toJsonForExport());
            }
            jsonExam.put("papers", papersArray);
            
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return jsonExam;
	}

	public final void setBannerUrl(URL bannerUrl)
	{
		this.bannerUrl = bannerUrl;
	}

	public final void setBrandingColor(Color brandingColor)
	{
		this.brandingColor = brandingColor;
	}

	public final URL getBannerUrl()
	{
		return bannerUrl;
	}

	public final Color getBrandingColor()
	{
		return brandingColor;
	}

	/**
	 * An empty sub-path clears the banner. A malformed URL is logged and the previous banner
	 * stays.
	 */
	public final void setBanner(String basePath, String subPath)
	{
		if (subPath.trim().isEmpty())
        {
            bannerUrl = null;
        }
        else
        {
	        try
            {
	            bannerUrl = new URL(basePath + "/" + subPath);
            }
            catch (MalformedURLException ex)
            {
                ex.printStackTrace();
            }
        }
	}

	/**
	 * Reads the "r,g,b" form the JSON methods write; blank clears the colour. Fewer than three
	 * parts or non-numbers throw, and Color rejects values outside 0-255.
	 */
	public final void parseBrandingColor(String color)
	{
		if (color.trim().isEmpty())
        {
            brandingColor = null;
            return;
        }
        String[] array = color.split("\\,");
        
        brandingColor = new Color(Integer.parseInt(array[0]), Integer.parseInt(array[1]), Integer.parseInt(array[2]));
	}

	/**
	 * Exams are tree roots, so they have no parent.
	 */
	public final TreeItem getParent()
	{
		return null;
	}

	public final boolean hasChildren()
	{
		if (papers.isEmpty())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public final TreeItem[] getChildren() 
	{
		// The children are the papers, in list order.
		return (TreeItem[]) papers.toArray(new TreeItem[0]);
	}

	public final boolean isLocked()
	{
		return locked;
	}

	public final void setLocked( boolean locked)
	{
		this.locked = locked;
	}

	public final boolean isReady()
	{
		return ready;
	}

	public final void markReady(boolean ready)
	{
		this.ready = ready;
	}

}

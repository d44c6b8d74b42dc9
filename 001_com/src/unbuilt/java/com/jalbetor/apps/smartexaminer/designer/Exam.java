package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.model.DesignerItem;

import java.awt.Color;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Root of the exam tree. It owns the ordered paper list, the settings and the integration table,
 * and it has no parent item.
 */
public final class Exam extends DesignerItem implements TreeItem {
	public Exam(String title, String subtitle, String description, long crc, ExamEditor view){
		super(title, subtitle, description, 0L);
		this.view = view;
		this.papers = new LinkedList();
		this.settings = new ExamSettings(this);
		this.integration = new IntegrationTable();
	}
	
	public final void setView(ExamEditor view){
		this.view = view;
	}
	
	/**
	 * Adding a paper that is already present moves it to the end instead of duplicating it.
	 */
	public final void addPaper(Paper p){
		if(!papers.contains(p)){
			//when the paper hasnt been added, add it to the end of our list
			papers.add(p);
		}
		else{
			//if the paper exists in our list, remove it and then re-add it so it gets positioned at the last place
			papers.remove(p);
			papers.add(p);
		}
		p.setExam(this);//link the paper to this exam
		// Registers an open-ended integration entry. The next loop then appends " - Copy" while
		// the first paper found with the same trimmed, case-insensitive title is another paper,
		// e.g. a second "Maths" becomes "Maths - Copy".
		integration.add(p, null);//add an open ended entry for this paper
		while(((Boolean)this.findPapersNamed(p.getTitle()).getFirst()) && this.findPapersNamed(p.getTitle()).getSecond() != p) p.setTitle(p.getTitle()+" - Copy"); //ensure that the title of the current paper is unique in this exam
		// view may be null, in which case the refresh is skipped.
		if(view!=null)view.refreshSubjects();
	}
	
	public final void removePaper(Paper p){
		papers.remove(p);
		integration.remove(p);//this will remove the specified paper from the integration table
		if(view!=null)view.refreshSubjects();
	}
	
	public final Paper[] getPapers(){
		// Returns a new array, so changes to it do not affect the paper list.
		return (Paper[])papers.toArray(new Paper[0]);
	}
	
	/**
	 * This is the live list. Changes made through it bypass addPaper's title and integration
	 * handling.
	 */
	public final LinkedList getPaperList(){
		return this.papers;
	}
	
	public final String toString(){
		return this.getTitle();
	}
	
	public final ExamSettings getSettings(){
		return this.settings;
	}
	
	public final void setPaperFlow(ExamPaperFlow pf){
		this.settings.paperFlow = pf;
	}
	
	/**
	 * Matches the display label from ExamPaperFlow.toString, not the constant name. Returns null
	 * when nothing matches.
	 */
	public static ExamPaperFlow findPaperFlow(String label){
		ExamPaperFlow e[] = ExamPaperFlow.values();
		for(ExamPaperFlow element:e){
			if(element.toString().equals(label)) return element;
		}
		return null;
	}
	
	public final void setShowAnswersAfterExam(boolean value){
		this.settings.showAnswersAfterExam = value;
	}
	
	public final void setAllowInterPaperNavigation(boolean value){
		this.settings.allowInterPaperNavigation = value;
	}
	
	public final IntegrationTable getIntegration(){
		return this.integration;
	}
	
	public final String getCode(){
		return this.examCode;
	}
	
	public final void setCode(String code){
		this.examCode = code;
	}
	
	/********************Abstract Methods (TreeItem Implementation)********************/
	public final void onActivate(){
		// view must be set before the exam is activated.
		view.setExam(this);//notify our editor to show this exam
		DesignerContext.app.getEditorTabPanel().refresh();
	}

	public final void onDeactivate(){
		// Saves through the editor before the exam leaves the explorer.
		view.saveExam();
		DesignerContext.app.getExplorer().removeItem(this);
	}
	
	public final void showInfoPanel(){
		// The container is cleared first so only this exam's panel is shown.
		DesignerContext.app.getInfoContainer().removeAll();
		DesignerContext.app.getInfoContainer().add(this.view.getInfoPanel());
	}
	
	public final void showPaperPanel(){
		DesignerContext.app.getPaperContainer().removeAll();
		DesignerContext.app.getPaperContainer().add(this.view.getPaperPanel());
	}
	
	public final void setEnabled(boolean value){
		this.enabled = value;
	}

	@Override
	public final boolean isEnabled(){
		return this.enabled;
	}
	
	@Override
	public final boolean isLeaf() {
		if(this.getPaperList().isEmpty()){ return true; }
		else return false;
	}
	
	@Override
	public final boolean isSelected(){
		return this.selected;
	}
	
	@Override
	public final void setSelected(boolean value){
		this.selected = value;
	}
	
	@Override
	public final TreeItem getParentItem() {
		return null;
	}

	@Override
	public final TreeItem[] getChildren() {
		return (TreeItem[]) this.papers.toArray(new TreeItem[0]);
	}
	
	/**
	 * Checks run in a fixed order and the first failure is returned, so one problem is reported at
	 * a time.
	 */
	@Override
	public final ValidationResult validate(){
		if(this.getCode().trim().isEmpty()) 
			return new ValidationResult(false, "The Exam Code for the Exam - '"+this.getTitle()+"' cannot be empty.", "Exam Code Missing");//return non-validity status immediately if we find any problem
		// With strict timing on, each start-time selector index checked here must be positive; 0
		// means nothing was chosen.
		if(isStrictTimingEnabled() && (this.getSortOrder()<=0 || this.getColumnIndex()<=0 || this.getIndent()<=0 || this.getLevel()<=0 || this.getPosition()<=0 || this.getWeight()<=0)) 
			return new ValidationResult(false, "The Start Time of the Exam - '"+this.getTitle()+"' has not been properly set.", "Invalid Start Time");//return non-validity status immediately if we find any problem
		if(this.brandingImage != null){
			try {
				// A URISyntaxException is only printed, and validation continues as if the image
				// were present.
				if(!new File(this.brandingImage.toURI()).exists()) 
					return new ValidationResult(false, "The Branding Banner Image for the Exam - '"+this.getTitle()+"' no longer exists in the defined location.", "Missing Banner Image");//return non-validity status immediately if we find any problem
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}			
		}
		if(DesignerContext.toPlainText(this.getSubtitle()).trim().length() == 0) 
			return new ValidationResult(false, "The Description of the Exam - '"+this.getTitle()+"' cannot be blank.", "Empty Field");//return non-validity status immediately if we find any problem
		if(DesignerContext.toPlainText(this.getNote()).trim().length() == 0) 
			return new ValidationResult(false, "The Instruction for the Exam - '"+this.getTitle()+"' cannot be blank.", "Empty Field");//return non-validity status immediately if we find any problem
		if(this.papers.size() == 0) 
			return new ValidationResult(false, "The Exam - '"+this.getTitle()+"' cannot be exported without any Exam Paper.", "No Exam Paper");//return non-validity status immediately if we find any problem
		// Papers are checked in list order, and the first invalid paper's result is returned
		// unchanged.
		for(int i = 0; i<this.papers.size(); i++){
			ValidationResult result = ((Paper)this.papers.get(i)).validate();//check each paper's validity
			if(!result.isValid()) return result;//if we find any invalid result, then return it immediately. the failed paper must be fixed first before we can check further
		}
		
		//after the papers have been validated, the final thing to check is the integration table
		if(this.integration.isSingle()){
			// Code, URL and API key must be all empty or all filled. For example, code and URL set
			// with a blank key fails.
			boolean condition1 = this.integration.getSingle().getCode().trim().isEmpty();
	        boolean condition2 = this.integration.getSingle().getUrl().trim().isEmpty();
	        boolean condition3 = this.integration.getSingle().getApiKey().trim().isEmpty();
	        if(condition2 != condition1 || condition3 != condition1) 
	        	return new ValidationResult(false, "The Integration fields for the Exam - '"+this.getTitle()+"' must either all be empty or all must be filled.", "Invalid Integration State");//return non-validity status immediately if we find any problem

		}
		else{
			// In per-paper mode the same all-or-none rule applies to every entry.
			for(Map.Entry ent : (Set<Map.Entry>)this.integration.getEntries()){
				PaperSubject subject = (PaperSubject)ent.getValue();
				boolean condition1 = subject.getCode().trim().isEmpty();
		        boolean condition2 = subject.getUrl().trim().isEmpty();
		        boolean condition3 = subject.getApiKey().trim().isEmpty();
		        if(condition2 != condition1 || condition3 != condition1) 
		        	return new ValidationResult(false, "The Integration table elements in the Exam - '"+this.getTitle()+"' for the Paper - '"+ent.getKey()+"' must either all be empty or all must be filled.", "Invalid Integration State");//return non-validity status immediately if we find any problem
			}			
		}
		
		return new ValidationResult(true, "Validation Successful");
	}
	
	@Override
	public final JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try {
			/********************The Exam object*********************/
			obj.put("title", this.getTitle());
			obj.put("code", this.getCode());
			obj.put("enableStrictTiming", this.isStrictTimingEnabled());

			// These inherited fields hold the start-time selector indices, not actual date values.
			// toExportJson turns them into a timestamp.
			obj.put("yearIndex", this.getSortOrder());
			obj.put("monthIndex", this.getColumnIndex());
			obj.put("dayIndex", this.getIndent());
			obj.put("hourIndex", this.getLevel());
			obj.put("minuteIndex", this.getPosition());
			obj.put("timezoneIndex", this.getWeight());
			
			obj.put("description", DesignerContext.encodeText(this.getSubtitle(), this, "Description"));
			obj.put("instruction", DesignerContext.encodeText(this.getNote(), this, "General Instruction"));
			
			obj.put("brandingImage", DesignerContext.encodeImage(this.getBrandingImage()));
			// The colour is stored as "r,g,b", e.g. "255,128,0", or as an empty string when unset.
			// setBrandingColorFromString reads this format.
			obj.put("brandingColor", this.getBrandingColor() == null ? "" : this.getBrandingColor().getRed()+","+this.getBrandingColor().getGreen()+","+this.getBrandingColor().getBlue());
			
			JSONObject paper_settings = new JSONObject();
			paper_settings.put("examPaperFlow", this.getSettings().paperFlow.toString());
			paper_settings.put("showAnswersAfterExam", this.getSettings().showAnswersAfterExam);
			paper_settings.put("allowInterPaperNavigation", this.getSettings().allowInterPaperNavigation);
			obj.put("settings", paper_settings);

			JSONArray arr = new JSONArray();
			for(int i = 0; i<this.papers.size(); i++){
				arr.put(((Paper)(this.papers.get(i))).toJson());
			}
			obj.put("papers", arr);
			
			obj.put("integration", this.integration.toJson());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	
	@Override
	public final JSONObject toExportJson(){
		JSONObject obj = new JSONObject();
		try {
			/********************The Exam object*********************/
			obj.put("version", "3.0.4");
			obj.put("title", this.getTitle());
			obj.put("code", this.getCode());
			obj.put("enableStrictTiming", this.isStrictTimingEnabled());
			
			obj.put("brandingImage", DesignerContext.encodeImage(this.getBrandingImage()));
			obj.put("brandingColor", this.getBrandingColor() == null ? "" : this.getBrandingColor().getRed()+","+this.getBrandingColor().getGreen()+","+this.getBrandingColor().getBlue());
			
			if(this.isStrictTimingEnabled()){
				// The selector indices become a calendar in the chosen zone, with seconds set to
				// 0. Leftover milliseconds from getInstance are dropped by the division by 1000.
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(this.view.getTimeZoneId(this.getWeight())));
				calendar.set(this.view.getYear(this.getSortOrder()), this.view.getMonth(this.getColumnIndex()), this.view.getDay(this.getIndent()), this.view.getHour(this.getLevel()), this.view.getMinute(this.getPosition()), 0);
				obj.put("startTime", calendar.getTimeInMillis()/1000);//the actual time in seconds since the epoch
				obj.put("timezone", this.view.getTimeZoneId(this.getWeight()));//the currently selected timezone.  
			}
			else{
				// A start time of 0 with timezone "default" marks an exam without a fixed start.
				obj.put("startTime", 0);//the actual time in seconds since the epoch
				obj.put("timezone", "default");//that default timezone for this installation
			}
			
			obj.put("description", DesignerContext.encodeText(this.getSubtitle(), this, "Description"));
			obj.put("instruction", DesignerContext.encodeText(this.getNote(), this, "General Instruction"));
			
			JSONObject paper_settings = new JSONObject();
			paper_settings.put("examPaperFlow", this.getSettings().paperFlow.toString());
			paper_settings.put("showAnswersAfterExam", this.getSettings().showAnswersAfterExam);
			paper_settings.put("allowInterPaperNavigation", this.getSettings().allowInterPaperNavigation);
			obj.put("settings", paper_settings);

			JSONArray arr = new JSONArray();
			for(int i = 0; i<this.papers.size(); i++){
				arr.put(((Paper)this.papers.get(i)).toExportJson());
			}
			obj.put("papers", arr);
			
			obj.put("integration", this.integration.toJson());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public final void setBrandingImage(URL url){
		this.brandingImage = url;
	}
	
	public final void setBrandingColor(Color color){
		this.brandingColor = color;
	}
	
	public final URL getBrandingImage(){
		return this.brandingImage;
	}
	
	public final Color getBrandingColor(){
		return this.brandingColor;
	}
	
	public final void setBrandingImageFromPath(String path, String name){
		// A blank name clears the image. A malformed URL is printed and the previous image kept.
		if(name.trim().isEmpty()) this.brandingImage = null;
		else{
			try {
				this.brandingImage = new URL(path+"/"+name);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void setBrandingColorFromString(String str){
		// Expects "r,g,b" with three integers from 0 to 255, and a blank string clears the colour.
		// Fewer than three tokens, non-numbers or out-of-range values throw.
		if(str.trim().isEmpty()) this.brandingColor = null;
		else{
			String[] tokens = str.split("\\,");
			this.brandingColor =  new Color(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), Integer.parseInt(tokens[2]));
		}
	}
	
	/**
	 * Trimmed, case-insensitive title search. The pair holds whether any paper matched and the
	 * first match; on a match the match count is added as well.
	 */
	public final ObjectPair findPapersNamed(String name){
		Paper[] array = this.getPapers();
		ObjectPair result;
		boolean found = false;
		int count = 0;
		Paper firstObject = null;
		for(int i = 0; i<array.length; i++){
			if(((Paper)array[i]).getTitle().trim().equalsIgnoreCase(name.trim())){
				found = true;
				count++;
				if(firstObject == null) firstObject = (Paper)array[i];
			}
		}
		if(found){
			result = new ObjectPair(true, firstObject);//the first matching paper in the list
			result.add(count);//the total number of elements that match the query
		}
		else result = new ObjectPair(false, null); //no paper with this name is in the array
		
		return result;
	}
	
	private ExamEditor view;
	private LinkedList papers;
	private ExamSettings settings;
	private String examCode;
	private URL brandingImage;
	private Color brandingColor;
	private boolean selected;
	private boolean enabled = true;
	private IntegrationTable integration;
}

/*
 * Turns a drag-and-drop design question into HTML that holds its texts and pictures of the board's
 * initial, solution and examinee-answer states. loadFromJson stores the texts, the settings and
 * the full design payload, and picks the examinee's placement map. setAnswers can later replace
 * that map. toHtml waits for one static PreviewIntegrator, built on the Swing thread by the first
 * instance, and points it at this question through its owner field. The integrator then loads and
 * snapshots each state on that thread, and the saved images are embedded in the HTML.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.AppUtil;
import com.jalbetor.apps.smartexaminer.manager.ClientRecord;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.json.JSONObject;

//This class is to handle the loading and display the Design Board json
public final class DesignQuestion extends AbstractQuestion {
	private QuestionSettings settings = new QuestionSettings();
	/**
	 * Full design JSON as loaded; each state load in PreviewIntegrator works on a copy of it.
	 */
	JSONObject designPayload;
	/**
	 * Examinee's placement map; it is null when the payload has neither a preview map nor an
	 * initial map.
	 */
	JSONObject integratorPayload;
	/**
	 * These are static, so all design questions share one integrator. integratorReady completes
	 * once the integrator exists, and initStarted stops later constructors from scheduling another
	 * one.
	 */
	private static PreviewIntegrator previewIntegrator;
	private static CompletableFuture integratorReady;
	private static boolean initStarted;
	
	public DesignQuestion(String question, Section section) {
		super(question, section);
		
		// The build runs later on the Swing thread, so other threads wait on integratorReady
		// before they use the integrator.
		if (DesignQuestion.previewIntegrator == null && !DesignQuestion.initStarted) {
            DesignQuestion.initStarted = true;

            DesignQuestion.integratorReady = new CompletableFuture();
            SwingUtilities.invokeLater(
                () -> {
                    DesignQuestion.previewIntegrator = new PreviewIntegrator();
                    PreviewPanel previewPanel = new PreviewPanel(this, DesignQuestion.previewIntegrator);
                        
                    DesignQuestion.integratorReady.complete(null);
                }
            );
	    }
	}
	
	public DesignQuestion() {
		this(null, null);
	}
	
	//Loads the question texts, the settings and the design payload
	@Override
	public void loadFromJson(org.json.me.JSONObject json, ClientRecord client) {
		// Missing text fields become empty strings, while settings and designIntegratorPayload are
		// read with no has check.
		this.instruction = (json.has("instruction")) ? json.getString("instruction") : "";
		this.caseStudy = (json.has("caseStudy")) ? json.getString("caseStudy") : "";
		this.question = (json.has("question")) ? json.getString("question") : "";
		this.explanation = (json.has("explanation")) ? json.getString("explanation") : "";
		
		//For Settings
		org.json.me.JSONObject settingsJson = json.getJSONObject("settings");
		this.settings.addCaseStudy = settingsJson.getBoolean("addCaseStudy");
        this.settings.caseStudyLabel = settingsJson.getString("caseStudyLabelText");
        //The value is read but not kept
        settingsJson.getBoolean("partialScoring");
        // The value is parsed from its string form, so both the number 2 and the string "2.5" are
        // accepted.
        this.settings.questionValue = Double.parseDouble(settingsJson.get("questionValue").toString());
        
		// The object is reparsed from text to move from the org.json.me type to the org.json type
		// that the preview code uses.
		this.designPayload = new JSONObject(json.getJSONObject("designIntegratorPayload").toString());
		JSONObject intPayload = new JSONObject(designPayload.toString());
		this.integratorPayload = intPayload.getJSONObject("integrator");
		// The answer map prefers the preview map and falls back to the initial one.
		if(this.integratorPayload.has("droppableChildrenPreviewMap"))
			this.integratorPayload = this.integratorPayload.getJSONObject("droppableChildrenPreviewMap");
		else if(this.integratorPayload.has("droppableChildrenInitialMap"))
			this.integratorPayload = this.integratorPayload.getJSONObject("droppableChildrenInitialMap");
		else
			this.integratorPayload = null;
	}
	
	@Override
	public String toHtml() {
		String addBalankSpace = "<p style=\"height:25px\">&nbsp;</p>";
		String fontFamilyFont = "font-family: 'Century Gothic';";
    	String columnStyle = "margin-bottom:5px";
    	String columnFontStyle = (fontFamilyFont + "font-size:14px; " + columnStyle);
    	String fontStyle = "font-size:13px";
    	
        //Outer container:
        String html = "<div style=\"background-color:white; font-family:'Times New Roman'; font-size:13px\">";
        html += "<div>";
        
        //Add the Instruction:
        html += "<div style=\"" + columnFontStyle + "\"><b>INSTRUCTION</b></div>";
        html += ("<div style=\"" + fontStyle + "\">" + instruction + "</div>");
        html += addBalankSpace;
        
        //Add the Case Study/Passage if present:
        if(this.settings.hasCaseStudy() == true) {
        	html += "<div style=\"" + fontFamilyFont + "font-size:14px" + "\"><b>" + this.settings.caseStudyLabel.toUpperCase() + "</b></div>";
        	html += ("<div style=\"" + fontStyle + "\">" + caseStudy + "</div>");
            html += addBalankSpace;
        }
        
        //Add the Question:
        html += "<div style=\"" + columnFontStyle + "\"><b>QUESTION</b></div>";
        html += ("<div style=\"" + fontStyle + "\">" + question + "</div>");
        
        //Question value, shown when the paper is active:
        if (this.getPaper().isActive()) {
            // The label is singular only up to 1: a value of 1 shows Mark, and 2.5 shows Marks.
            html += ("<p style=\"margin-top:20px; text-align:right; font-size: 10px\"><i>(" + "Mark" + (this.settings.questionValue.doubleValue() <= 1.0 ? "" : "s")+ ": " + AppUtil.formatDecimal(this.settings.questionValue.doubleValue()) + ")</i></p>");
        }
        html += addBalankSpace;
        
        //Close the inner block:
        html += "</div>";
        
        //Render images of the initial, solution and examinee answer states on the UI thread:
        DesignQuestion.integratorReady.join();
        // Pointing the shared integrator at this question makes its load methods read these
        // payloads.
        DesignQuestion.previewIntegrator.owner = this;
        CompletableFuture future = new CompletableFuture();
        StringBuilder builder = new StringBuilder();
        // The loads run on the Swing thread while this thread waits on future, so toHtml must not
        // run on that thread. If one load throws, only the blocks appended before it reach the
        // HTML.
        SwingUtilities.invokeLater(
            () -> {
                try {
                	
                	builder.append(DesignQuestion.renderImageHtml("INITIAL STATE", previewIntegrator.loadInitialState()));
                	builder.append(DesignQuestion.renderImageHtml("SOLUTION", previewIntegrator.loadSolutionState()));
                	builder.append(DesignQuestion.renderImageHtml("EXAMINEE ANSWER", previewIntegrator.loadAnswerState()));
                    
                    future.complete(Boolean.TRUE);
                } 
                catch (Exception e) {
                    e.printStackTrace();
                    future.complete(Boolean.FALSE);
                }
            }
        );
        
        future.join();
        html += builder.toString();
        
        html += "</div>";
        
        return html;
	}
	
	//Build the HTML block that shows the given snapshot image under a title
    private static String renderImageHtml(String title, SnapshotImage canvasImage) {
    	// The result stays empty when the snapshot has no file. It is also empty when a null
    	// snapshot throws here, and then the error is printed.
    	String message = "";
    	
        try {
            File imageFile = canvasImage.file;
            
            if(imageFile != null) {
		        String filePath = imageFile.toURI().toURL().toExternalForm();
		        String fileExtension = "file://";
		        
		        //Make sure the file string format follows this protocol: file:///
		        while(filePath.startsWith(fileExtension + "/") == false)
		        	filePath = filePath.replace(fileExtension.substring(0, fileExtension.length()-1), fileExtension);
		        
		        String imageString = "<img src=\"" + filePath + "\" width=\"" + canvasImage.width + "\" height=\"" + canvasImage.height + "\" />";
		        
		        message += ("<div style=\"font-family: 'Century Gothic';font-size:14px; margin-bottom:5px\"><b>" + title + "</b></div>");
		        message += ("<div>" + imageString + "</div>");
		        message += "<p style=\"height:25px\">&nbsp;</p>";
            }
        } 
        catch (Exception e) {
        	System.out.println("Error when generating Design Image for Tab: " + title);
            e.printStackTrace();
        }
        
        return message;
    }
	
	@Override
    public void setAnswers(org.json.me.JSONObject requestJson) {
        try {
            // Only a request with droppableChildrenPreviewMap replaces the answer; on a failure
            // the error is printed and the old map is kept.
            if (requestJson.has("droppableChildrenPreviewMap")) {
                this.integratorPayload = new JSONObject(requestJson.getJSONObject("droppableChildrenPreviewMap").toString());
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

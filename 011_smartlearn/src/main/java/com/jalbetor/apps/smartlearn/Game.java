/*
 * Holds one game's fixed details (class name, display name, band name, icon path) plus any number
 * of descriptions added after construction.
 */
package com.jalbetor.apps.smartlearn;

import java.util.ArrayList;

public class Game {

	/* The class name of the game. */
	private String className;
	
	private String gameName;
	
	/**
	 * Starts empty and keeps descriptions in insertion order.
	 */
	private ArrayList<String> descriptions;
	
	/* Name of the band the game belongs to. */
	private String bandName;
	
	private String iconPath;
	
	public Game(String className, String gameName, String bandName, String iconPath) {
		this.className = className;
		this.gameName = gameName;
		this.bandName = bandName;
		this.iconPath = iconPath;
		
		descriptions = new ArrayList<String>();
	}
	
	public void addDescription(String desc) {
		this.descriptions.add(desc);
	}
	
	public String[] getDescriptions() {
		// toArray returns a new array on each call, so changing the result leaves the stored list
		// as it was.
		return descriptions.toArray(new String[0]);
	}
	
	public String getGameName() {
		return gameName;
	}
	
	public String getClassName() {
		return className;
	}
	
	public String getBandName() {
		return bandName;
	}
	
	public String getIconPath() {
		return iconPath;
	}
}

/*
 * Models a text item as a string plus a map of font attributes keyed by a private enum, with
 * defaults filled in by the constructor. Outside changes arrive through setPropertyValue, which
 * dispatches by property name to private setters. Each setter ignores a value equal to the current
 * one and copies the old map before changing it. It then fires its own property event followed by
 * a "fontAttributes" event. toJSON and loadFromJSON round-trip the map using the enum names as
 * keys, with CustomTextAttribute converting values that JSON cannot hold directly in each
 * direction.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items;

import com.jalbetor.apps.smartexaminer.canvas.ui.props.TextPropertiesPanel;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.text.StyleConstants;

import org.json.JSONObject;

public class TextItem extends Item {

	/**
	 * Each constant carries the matching Swing StyleConstants alignment code, read back through
	 * getAlignment.
	 */
	public static enum TextAlignment {
		LEFT(StyleConstants.ALIGN_LEFT),
		CENTER(StyleConstants.ALIGN_CENTER),
		RIGHT(StyleConstants.ALIGN_RIGHT),
		JUSTIFY(StyleConstants.ALIGN_JUSTIFIED);
		
		private int alignment;
		
		TextAlignment(int alignment) {
			this.alignment = alignment;
		}
		
		public int getAlignment() {
			return alignment;
		}
		
		/**
		 * The match ignores case and surrounding spaces, so " center " gives CENTER. No match
		 * returns null, and a null name throws NullPointerException.
		 */
		public static TextAlignment findAlignment(String name) {
			for (TextAlignment alignment : values()) {
				if (alignment.name().equalsIgnoreCase(name.trim())) {
					return alignment;
				}
			}
			
			return null;
		}
	}
	
	/**
	 * The constant names double as the JSON keys written by toJSON and matched by
	 * findCustomAttribute.
	 */
	private static enum CustomTextAttribute {
		WEIGHT,
		FOREGROUND,
		SIZE,
		FAMILY,
		POSTURE,
		UNDERLINE,
		ALIGNMENT,
		MARGIN,
		LINE_HEIGHT;
		
		/**
		 * The match is exact and case-sensitive. An unknown name returns null.
		 */
		public static CustomTextAttribute findCustomAttribute(String name) {
			for (CustomTextAttribute cta : values()) {
				if (cta.name().equals(name)) {
					return cta;
				}
			}
			
			return null;
		}
		
		/**
		 * Color becomes a string through Item.toColorString and alignment becomes its constant
		 * name. Line height becomes text, so 1.5f is written as "1.5". Every other value is
		 * returned unchanged: weight and posture Floats, size and margin numbers, the family
		 * String, and the underline value.
		 */
		public Serializable serialize(Serializable value) {
			if (this == FOREGROUND) {
				return Item.toColorString((Color)value);
			}
			else if (this == ALIGNMENT) {
				return ((TextAlignment)value).name();
			}
			else if (this == LINE_HEIGHT) {
				return value + "";
			}
			
			return value;
		}
		
		/**
		 * This reverses serialize. Weight and posture come back as whatever Number the JSON parser
		 * produced and are turned into float here. Otherwise a parsed 2.0 would be a Double and
		 * would never equal TextAttribute.WEIGHT_BOLD, a Float, in isBold. An alignment name that
		 * matches no constant yields null.
		 */
		public Serializable deserialize(Serializable value) {
			if (this == FOREGROUND) {
				return Item.toColor((String)value);
			}
			else if (this == ALIGNMENT) {
				return TextAlignment.findAlignment(value.toString());
			}
			else if (this == LINE_HEIGHT) {
				return Float.parseFloat(value.toString());
			}
			else if (this == WEIGHT || this == POSTURE) {
				return ((Number)value).floatValue();
			}
			
			return value;
		}
	}
	
	private String text;
	/**
	 * The UNDERLINE key is present only while underline is on. Every other key is set by the
	 * constructor, but after loadFromJSON the map holds only the keys that were saved.
	 */
	private Map<CustomTextAttribute, Serializable> fontAttributes = new HashMap<CustomTextAttribute, Serializable>();

	/**
	 * UNDERLINE is deliberately left out, so a new item reports isUnderline false. Margin starts
	 * as Integer 0 and line height as Float 0.
	 */
	public TextItem() {
		text = "SmartExaminer";
		
		fontAttributes.put(CustomTextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
		fontAttributes.put(CustomTextAttribute.FOREGROUND, Color.BLACK);
		fontAttributes.put(CustomTextAttribute.SIZE, TextPropertiesPanel.DEFAULT_FONT_SIZE);
		fontAttributes.put(CustomTextAttribute.FAMILY, "Serif");
		fontAttributes.put(CustomTextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
		fontAttributes.put(CustomTextAttribute.ALIGNMENT, TextAlignment.LEFT);
		fontAttributes.put(CustomTextAttribute.MARGIN, 0);
		fontAttributes.put(CustomTextAttribute.LINE_HEIGHT, 0f);
	}
	
	/**
	 * Objects.equals tolerates null, so changing the text to or from null still fires exactly one
	 * event.
	 */
	private void setText(String text) {
		if (!Objects.equals(this.text, text)) {
			String oldText = this.text;
			this.text = text;
			
			firePropertyChange("text", oldText, text);
		}
	}
	
	/**
	 * The old map is copied before the put so listeners receive the true before-state. The new
	 * value passed is the live map itself, not a copy. The same pattern repeats in every font
	 * setter below.
	 */
	private void setFontFamily(String fontFamily) {
		if (!Objects.equals(getFontFamily(), fontFamily)) {
			Object oldFontFamily = fontAttributes.get(CustomTextAttribute.FAMILY);
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.FAMILY, fontFamily);
			
			firePropertyChange("fontFamily", oldFontFamily, fontFamily);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	/**
	 * Objects.equals boxes both ints to Integer, so it compares values. The second read of SIZE
	 * happens before the put, so the old size is recorded.
	 */
	private void setFontSize(int fontSize) {
		if (!Objects.equals(getFontSize(), fontSize)) {
			int oldFontSize = ((Number)fontAttributes.get(CustomTextAttribute.SIZE)).intValue();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.SIZE, fontSize);
			
			firePropertyChange("fontSize", oldFontSize, fontSize);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	/**
	 * Bold maps only to WEIGHT_BOLD or WEIGHT_REGULAR. A loaded weight that is neither counts as
	 * not bold, so setBold(false) leaves it untouched.
	 */
	private void setBold(boolean bold) {
		if (isBold() != bold) {
			boolean oldIsBold = isBold();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.WEIGHT, bold ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
			
			firePropertyChange("bold", oldIsBold, bold);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	/**
	 * Italic is stored as POSTURE_OBLIQUE; turning it off writes POSTURE_REGULAR.
	 */
	private void setItalic(boolean italic) {
		if (isItalic() != italic) {
			boolean oldIsItalic = isItalic();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.POSTURE, italic ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
			
			firePropertyChange("italic", oldIsItalic, italic);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	private void setUnderline(boolean underline) {
		if (isUnderline() != underline) {
			boolean oldIsUnderline = isUnderline();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			// Off is stored as the key's absence, not as an off value, so toJSON writes no
			// UNDERLINE entry for plain text.
			if (underline) {
				fontAttributes.put(CustomTextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			else {
				fontAttributes.remove(CustomTextAttribute.UNDERLINE);
			}
			
			firePropertyChange("underline", oldIsUnderline, underline);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	private void setTextColor(Color textColor) {
		if (!Objects.equals(getTextColor(), textColor)) {
			Color oldTextColor = getTextColor();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.FOREGROUND, textColor);
			
			firePropertyChange("textColor", oldTextColor, textColor);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	private void setAlignment(TextAlignment alignment) {
		if (!Objects.equals(getTextAlignment(), alignment)) {
			TextAlignment oldAlignment = getTextAlignment();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.ALIGNMENT, alignment);
			
			firePropertyChange("textAlignment", oldAlignment, alignment);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	/**
	 * Primitive comparison; getMargin unboxes an Integer and throws NullPointerException if the
	 * MARGIN key is absent.
	 */
	private void setMargin(int margin) {
		if (getMargin() != margin) {
			int oldMargin = getMargin();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.MARGIN, margin);
			
			firePropertyChange("margin", oldMargin, margin);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	/**
	 * getLineHeight accepts any Number, so an Integer or Double left by loading still compares
	 * correctly here.
	 */
	private void setLineHeight(float lineHeight) {
		if (getLineHeight() != lineHeight) {
			float oldLineHeight = getLineHeight();
			Map<CustomTextAttribute, Object> oldFontAttributes = new HashMap<CustomTextAttribute, Object>(fontAttributes);
			
			fontAttributes.put(CustomTextAttribute.LINE_HEIGHT, lineHeight);
			
			firePropertyChange("lineHeight", oldLineHeight, lineHeight);
			firePropertyChange("fontAttributes", oldFontAttributes, fontAttributes);
		}
	}
	
	public String getText() {
		return text;
	}
	
	public String getFontFamily() {
		return (String)fontAttributes.get(CustomTextAttribute.FAMILY);
	}
	
	public int getFontSize() {
		return ((Number)fontAttributes.get(CustomTextAttribute.SIZE)).intValue();
	}
	
	public Color getTextColor() {
		return (Color)fontAttributes.get(CustomTextAttribute.FOREGROUND);
	}
	
	/**
	 * The view is read-only but live, so later changes show through it, and attempts to modify it
	 * throw UnsupportedOperationException.
	 */
	public Map<CustomTextAttribute, Serializable> getFontAttributes() {
		return Collections.unmodifiableMap(fontAttributes);
	}
	
	/**
	 * After loading from JSON, this works only because deserialize turned the weight back into a
	 * Float.
	 */
	public boolean isBold() {
		return fontAttributes.containsKey(CustomTextAttribute.WEIGHT) && 
				Objects.equals(fontAttributes.get(CustomTextAttribute.WEIGHT), TextAttribute.WEIGHT_BOLD);
	}
	
	public boolean isItalic() {
		return fontAttributes.containsKey(CustomTextAttribute.POSTURE) && 
				Objects.equals(fontAttributes.get(CustomTextAttribute.POSTURE), TextAttribute.POSTURE_OBLIQUE);
	}
	
	public boolean isUnderline() {
		return fontAttributes.containsKey(CustomTextAttribute.UNDERLINE) && 
				Objects.equals(fontAttributes.get(CustomTextAttribute.UNDERLINE), TextAttribute.UNDERLINE_ON);
	}
	
	public int getMargin() {
		return (Integer)fontAttributes.get(CustomTextAttribute.MARGIN);
	}
	
	public float getLineHeight() {
		return ((Number)fontAttributes.get(CustomTextAttribute.LINE_HEIGHT)).floatValue();
	}
	
	/**
	 * Identity comparison against the enum constant; a missing or null ALIGNMENT makes all four
	 * checks false.
	 */
	public boolean isLeftAligned() {
		return fontAttributes.get(CustomTextAttribute.ALIGNMENT) == TextAlignment.LEFT; 
	}
	
	public boolean isRightAligned() {
		return fontAttributes.get(CustomTextAttribute.ALIGNMENT) == TextAlignment.RIGHT; 
	}
	
	public boolean isCenterAligned() {
		return fontAttributes.get(CustomTextAttribute.ALIGNMENT) == TextAlignment.CENTER; 
	}
	
	public boolean isJustifyAligned() {
		return fontAttributes.get(CustomTextAttribute.ALIGNMENT) == TextAlignment.JUSTIFY; 
	}
	
	public TextAlignment getTextAlignment() {
		return (TextAlignment)fontAttributes.get(CustomTextAttribute.ALIGNMENT);
	}
	
	@Override
	public String getName() {
		return "Text";
	}
	
	/**
	 * The superclass handles the name first. Names this switch does not know are ignored. Casts
	 * require the exact boxed type, so "fontSize" needs an Integer and "lineHeight" a Float. Any
	 * other type throws ClassCastException, and null for a boolean or numeric property throws
	 * NullPointerException on unboxing.
	 */
	@Override
	public void setPropertyValue(String property, Object value) {
		super.setPropertyValue(property, value);
		
		switch(property) {
		case "text":
			setText((String)value);
			break;
		case "fontFamily":
			setFontFamily((String)value);
			break;
		case "fontSize":
			setFontSize((Integer)value);
			break;
		case "bold":
			setBold((Boolean)value);
			break;
		case "italic":
			setItalic((Boolean)value);
			break;
		case "underline":
			setUnderline((Boolean)value);
			break;
		case "textColor":
			setTextColor((Color)value);
			break;
		case "margin":
			setMargin((Integer)value);
			break;
		case "textAlignment":
			setAlignment((TextAlignment)value);
			break;
		case "lineHeight":
			setLineHeight((Float)value);
			break;
		}
	}

	@Override
	protected void loadFromJSON(JSONObject obj) {
		super.loadFromJSON(obj);
		fontAttributes.clear();		// .. clear default font attributes set in constructor..
		
		try {
			this.text = obj.getString("text");
			
			JSONObject fontAttributesObject = obj.getJSONObject("fontAttributes");
			
			for (String key : fontAttributesObject.keySet()) {
				CustomTextAttribute cta = CustomTextAttribute.findCustomAttribute(key);
				// An unknown key gives a null cta, so deserialize throws and the catch stops the
				// loop, leaving the remaining keys unloaded.
				fontAttributes.put(cta, cta.deserialize((Serializable)fontAttributesObject.get(key)));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public JSONObject toJSON() {
		JSONObject obj = super.toJSON();
		
		try {
			obj.put("text", text);
			
			JSONObject fontAttributesObject = new JSONObject();
			fontAttributes.forEach((key, value) -> {
				fontAttributesObject.put(key.name(), key.serialize(value));
			});
			
			obj.put("fontAttributes", fontAttributesObject);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
}

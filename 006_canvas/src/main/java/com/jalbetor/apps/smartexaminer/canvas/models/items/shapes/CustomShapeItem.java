/*
 * A shape item defined by an explicit array of points. The points are set through the generic
 * property interface and saved to and loaded from JSON as a list of {x, y} objects, after the base
 * shape fields.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items.shapes;

import java.awt.Point;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomShapeItem extends ShapeItem {

	/**
	 * Stored and returned by reference, not copied; the no-argument constructor leaves it null.
	 */
	private Point [] points;

	public CustomShapeItem()
	{

	}

	public CustomShapeItem(Point [] points)
	{
		this.points = points;
	}

	private void setPoints(Point [] points)
	{
		this.points = points;
	}

	public Point [] getPoints()
	{
		return points;
	}

	@Override
	public void setPropertyValue(String property, Object value)
	{
		super.setPropertyValue(property, value);

		// The value must be a Point[], otherwise a ClassCastException is thrown.
		if (property.equals("points"))
		{
			setPoints((Point[])value);
		}
	}

	@Override
	protected void loadFromJSON(JSONObject obj)
	{
		super.loadFromJSON(obj);

		try
		{
			// get the points
			JSONArray array = obj.getJSONArray("points");
			// A missing "points" key throws before this line and leaves the previous array in
			// place.
			points = new Point[array.length()];

			for (int i = 0; i < array.length(); i++)
			{
				points[i] = new Point(array.getJSONObject(i).getInt("x"), array.getJSONObject(i).getInt("y"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJSON()
	{
		JSONObject obj = super.toJSON();

		JSONArray pointsArray = new JSONArray();

		try
		{
			// If points is null, the loop throws and the catch swallows it, so the JSON is
			// returned without a "points" key.
			for (Point p:points)
			{
				JSONObject pointObject = new JSONObject();
				pointObject.put("x", p.x);
				pointObject.put("y", p.y);
				pointsArray.put(pointObject);
			}

			obj.put("points", pointsArray);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	@Override
	public String getName()
	{
		return "Custom Shape";
	}
}

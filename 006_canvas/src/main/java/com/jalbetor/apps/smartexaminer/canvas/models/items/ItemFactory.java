/*
 * Builds canvas items as controller-and-model pairs. Each factory method creates a model, creates
 * the matching controller, attaches the model with addModel, and returns the controller, so
 * callers reach the model through that controller. createItemFromJSON takes two class names from a
 * saved payload and instantiates both by reflection. It then lets the model restore itself from
 * the same payload before attaching it. Overloads that differ only in arguments funnel into one
 * private helper per shape, or into the array form of createGroup.
 */
package com.jalbetor.apps.smartexaminer.canvas.models.items;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.GroupController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ImageItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.TextItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.CustomShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.EllipseShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.LineShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.PolygonShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RegularPolygonShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RoundRectangleShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.StarShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.CustomShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.EllipseShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.LineShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.PolygonShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RegularPolygonShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RoundRectangleShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;

import java.awt.Point;
import java.io.File;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Item factory.
 */
public class ItemFactory {

	/**
	 * The "class" and "controllerClass" keys are read before the try, so a missing key throws
	 * JSONException to the caller. After that, any failure returns null after printing the stack
	 * trace, so callers must check for null. Such failures include an unknown class name, a class
	 * of the wrong type, or an error while loading.
	 */
	public static ItemController createItemFromJSON(JSONObject itemPayload) {
		String itemClass = itemPayload.getString("class");
		String controllerClass = itemPayload.getString("controllerClass");
		
		try {
			ItemController itemController = instantiate(controllerClass, ItemController.class);
			Item item = instantiate(itemClass, Item.class);
			// Loading runs before addModel, so the model handed to the controller already carries
			// the saved state rather than constructor defaults.
			item.loadFromJSON(itemPayload);
			
			itemController.addModel(item);
			
			return itemController;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Passing false loads the class without running its static initializers, using this factory's
	 * class loader. asSubclass throws ClassCastException before any instance exists if the named
	 * class is not a subtype of baseType. newInstance needs an accessible no-argument constructor.
	 * The ClassCastException is not a ReflectiveOperationException, but createItemFromJSON's catch
	 * of Exception still handles it.
	 */
	private static <T> T instantiate(String className, Class<T> baseType) throws ReflectiveOperationException {
		Class<? extends T> type = Class.forName(className, false, ItemFactory.class.getClassLoader()).asSubclass(baseType);
		return type.newInstance();
	}
	
	public static TextItemController createTextItem() {
		TextItem textItem = new TextItem();
		TextItemController controller = new TextItemController();
		controller.addModel(textItem);
		
		return controller;
	}
	
	public static ImageItemController createImageItem() {
		// Passes null as the file, so whatever ImageItem does with no file decides this item's
		// initial state.
		return createImageItem(null);
	}

	public static ImageItemController createImageItem(File imageFile) {
		ImageItemController controller = new ImageItemController();
		ImageItem item = new ImageItem(imageFile);
		controller.addModel(item);
		
		return controller;
	}
	
	public static ItemController createBoxItem() {
		ItemController controller = new ItemController();
		Item item = new Item();
		controller.addModel(item);
		// Box items use the plain Item model. The random background color is applied through the
		// controller after the model is attached, so it lands on that model.
		controller.setBackgroundColor(Util.generateRandomColor());
		
		return controller;
	}

	public static EllipseShapeItemController createEllipseShapeItem() {
		EllipseShapeItemController controller = new EllipseShapeItemController();
		EllipseShapeItem item = new EllipseShapeItem();
		controller.addModel(item);

		return controller;
	}

	public static LineShapeItemController createLineShapeItem() {
		LineShapeItemController controller = new LineShapeItemController();
		LineShapeItem item = new LineShapeItem();
		controller.addModel(item);

		return controller;
	}

	public static RoundRectangleShapeItemController createRoundRectangleShapeItem() {
		return doCreateRoundRectangleShapeItem(new RoundRectangleShapeItem());
	}

	public static RoundRectangleShapeItemController createRoundRectangleShapeItem(int arcWidth, int arcHeight) {
		return doCreateRoundRectangleShapeItem(new RoundRectangleShapeItem(arcWidth, arcHeight));
	}

	/**
	 * Both round-rectangle overloads share this step, so the default and the explicit-arc variants
	 * are wired the same way.
	 */
	private static RoundRectangleShapeItemController doCreateRoundRectangleShapeItem(RoundRectangleShapeItem item) {
		RoundRectangleShapeItemController controller = new RoundRectangleShapeItemController();
		controller.addModel(item);

		return controller;
	}

	public static RegularPolygonShapeItemController createRegularPolygonShapeItem(int sides) {
		RegularPolygonShapeItemController controller = new RegularPolygonShapeItemController();
		RegularPolygonShapeItem item = new RegularPolygonShapeItem(sides);
		controller.addModel(item);

		return controller;
	}

	public static PolygonShapeItemController createPolygonShapeItem(int sides) {
		PolygonShapeItemController controller = new PolygonShapeItemController();
		PolygonShapeItem item = new PolygonShapeItem(sides);
		controller.addModel(item);

		return controller;
	}

	public static StarShapeItemController createStarShapeItem() {
		return doCreateStarShapeItem(new StarShapeItem());
	}

	public static StarShapeItemController createStarShapeItem(int ends) {
		return doCreateStarShapeItem(new StarShapeItem(ends));
	}

	public static StarShapeItemController createStarShapeItem(int ends, int arc) {
		return doCreateStarShapeItem(new StarShapeItem(ends, arc));
	}

	public static StarShapeItemController createStarShapeItem(int ends, int depth, int arc) {
		return doCreateStarShapeItem(new StarShapeItem(ends, depth, arc));
	}

	/**
	 * All four star overloads differ only in which StarShapeItem constructor they call, and they
	 * all end here.
	 */
	private static StarShapeItemController doCreateStarShapeItem(StarShapeItem item) {
		StarShapeItemController controller = new StarShapeItemController();
		controller.addModel(item);

		return controller;
	}

	public static CustomShapeItemController createCustomShapeItem(List<Point> points) {
		// Copies the list into an array, so an empty list becomes a zero-length array for
		// CustomShapeItem, and a null list throws NullPointerException.
		return createCustomShapeItem(points.toArray(new Point[0]));
	}

	public static CustomShapeItemController createCustomShapeItem(Point[] points) {
		CustomShapeItemController controller = new CustomShapeItemController();
		CustomShapeItem item = new CustomShapeItem(points);
		controller.addModel(item);

		return controller;
	}

	public static GroupController createGroup(Collection<ItemController> itemControllers) {
		// Each controller is replaced by its model via getItem, so the group holds models in the
		// collection's iteration order.
		return createGroup(itemControllers.stream().map(ItemController::getItem).toArray(Item[]::new));
	}

	public static GroupController createGroup(List<Item> items) {
		return createGroup(items.toArray(new Item[0]));
	}

	/**
	 * Every createGroup overload ends here, with the Group built from a plain array of models.
	 */
	public static GroupController createGroup(Item[] items) {
		GroupController controller = new GroupController();
		Group group = new Group(items);
		controller.addModel(group);

		return controller;
	}
}

package com.jalbetor.apps.smartexaminer.canvas.views.items;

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
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.CustomShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.EllipseShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.LineShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.PolygonShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.RegularPolygonShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.RoundRectangleShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.StarShapeItemView;

/**
 * Maps each controller type to the view class that displays its model.
 */
public class ItemViewFactory
{


	/**
	 * The checks run in order and the first instanceof match wins. A controller that subclasses a
	 * listed type gets that type's view, so more specific types must stay above their supertypes.
	 */
	public static ItemView createItemView(ItemController itemController)
	{
		//Text
		if (itemController instanceof TextItemController)
		{
			return createTextItemView(itemController);
		}

		//Images
		else if (itemController instanceof ImageItemController)
		{
			return createImageItemView(itemController);
		}

		//All shapes
		else if (itemController instanceof EllipseShapeItemController)
		{
			return createEllipseShapeItemView(itemController);
		}
		else if (itemController instanceof LineShapeItemController)
		{
			return createLineShapeItemView(itemController);
		}
		else if (itemController instanceof RoundRectangleShapeItemController)
		{
			return createRoundRectangleShapeItemView(itemController);
		}
		else if (itemController instanceof RegularPolygonShapeItemController)
		{
			return createRegularPolygonShapeItemView(itemController);
		}
		else if (itemController instanceof PolygonShapeItemController)
		{
			return createPolygonShapeItemView(itemController);
		}
		else if (itemController instanceof StarShapeItemController)
		{
			return createStarShapeItemView(itemController);
		}
		else if (itemController instanceof CustomShapeItemController)
		{
			return createCustomShapeItemView(itemController);
		}

		//Group
		else if (itemController instanceof GroupController)
		{
			// GroupView builds its members through createItemView, so nested groups recurse
			// through this method.
			return createGroupView(itemController);
		}

		else
		{
			// A plain ItemController gets a box view without any message. Any other unmatched
			// subclass is logged to stderr and still gets a box view. A null controller throws
			// NullPointerException here.
			if (!itemController.getClass().getSimpleName().equals("ItemController"))
			{
				System.err.println("No view defined in ItemViewFactory for the controller class: "
						+ itemController.getClass().getSimpleName());
			}

			return createBoxItemView(itemController);
		}

	}


	/**
	 * Create a TextItemView for the specified TextController
	 *
	 * @param itemController - TextController to create a pairing view
	 *
	 * @return - TextItemView that displays the TextItem Model of the TextController
	 */
	public static TextItemView createTextItemView(ItemController itemController)
	{
		// The argument must be a TextItemController, or the cast throws ClassCastException. The
		// same applies to each typed factory method below.
		return new TextItemView((TextItemController) itemController);
	}


	/**
	 * Create a ImageView for the specified ImageController
	 *
	 * @param itemController - ImageItemController to create a pairing view
	 *
	 * @return - ImageItemView that displays the ImageItem Model of the ImageController
	 */
	public static ImageItemView createImageItemView(ItemController itemController)
	{
		return new ImageItemView((ImageItemController) itemController);
	}


	/**
	 * Create a ItemView for the specified ItemController
	 *
	 * @param itemController - ItemController to create a pairing view
	 *
	 * @return - ItemView that displays the Item Model of the controller
	 */
	public static ItemView createBoxItemView(ItemController itemController)
	{
		// Takes any controller without a cast. The result draws only the background, border and
		// hover behaviour of ItemView.
		return new ItemView(itemController);
	}


	/**
	 * Create a EllipseShapeItemView for the specified EllipseShapeItemController
	 *
	 * @param itemController - EllipseShapeItemController to create a pairing view
	 *
	 * @return - EllipseShapeItemView that displays the EllipseShapeItem Model of the controller
	 */
	public static EllipseShapeItemView createEllipseShapeItemView(ItemController itemController)
	{
		return new EllipseShapeItemView((EllipseShapeItemController) itemController);
	}


	/**
	 * Create a LineShapeItemView for the specified LineShapeItemController
	 *
	 * @param itemController - LineShapeItemController to create a pairing view
	 *
	 * @return - LineShapeItemView that displays the LineShapeItem Model of the controller
	 */
	public static LineShapeItemView createLineShapeItemView(ItemController itemController)
	{
		return new LineShapeItemView((LineShapeItemController) itemController);
	}


	/**
	 * Create a RoundRectangleShapeItemView for the specified RoundRectangleShapeItemController
	 *
	 * @param itemController - RoundRectangleShapeItemController to create a pairing view
	 *
	 * @return - RoundRectangleShapeItemView that displays the RoundRectangleShapeItem Model of the controller
	 */
	public static RoundRectangleShapeItemView createRoundRectangleShapeItemView(ItemController itemController)
	{
		return new RoundRectangleShapeItemView((RoundRectangleShapeItemController) itemController);
	}


	/**
	 * Create a RegularPolygonShapeItemView for the specified RegularPolygonShapeItemController
	 *
	 * @param itemController - RegularPolygonShapeItemController to create a pairing view
	 *
	 * @return - RegularPolygonShapeItemView that displays the RegularPolygonShapeItem Model of the controller
	 */
	public static RegularPolygonShapeItemView createRegularPolygonShapeItemView(ItemController itemController)
	{
		return new RegularPolygonShapeItemView((RegularPolygonShapeItemController) itemController);
	}


	/**
	 * Create a PolygonShapeItemView for the specified PolygonShapeItemController
	 *
	 * @param itemController - PolygonShapeItemController to create a pairing view
	 *
	 * @return - PolygonShapeItemView that displays the PolygonShapeItem Model of the controller
	 */
	public static PolygonShapeItemView createPolygonShapeItemView(ItemController itemController)
	{
		return new PolygonShapeItemView((PolygonShapeItemController) itemController);
	}


	/**
	 * Create a StarShapeItemView for the specified StarShapeItemController
	 *
	 * @param itemController - StarShapeItemController to create a pairing view
	 *
	 * @return - StarShapeItemView that displays the StarShapeItem Model of the controller
	 */
	public static StarShapeItemView createStarShapeItemView(ItemController itemController)
	{
		return new StarShapeItemView((StarShapeItemController) itemController);
	}


	/**
	 * Create a CustomShapeItemView for the specified CustomShapeItemController
	 *
	 * @param itemController - CustomShapeItemController to create a pairing view
	 *
	 * @return - CustomShapeItemView that displays the CustomShapeItem Model of the controller
	 */
	public static CustomShapeItemView createCustomShapeItemView(ItemController itemController)
	{
		return new CustomShapeItemView((CustomShapeItemController) itemController);
	}


	/**
	 * Create a GroupView for the specified GroupController
	 *
	 * @param itemController - GroupController to create a pairing view
	 *
	 * @return - GroupView that displays the Group Model of the controller
	 */
	public static GroupView createGroupView(ItemController itemController)
	{
		// The GroupView constructor immediately creates and layers views for every member item.
		return new GroupView((GroupController) itemController);
	}
}

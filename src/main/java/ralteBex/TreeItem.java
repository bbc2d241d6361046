package ralteBex;

import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/** This is the base class of all tree items.
  *
  * This class gives the base structure of all tree items.
  * An extension of TreeItem is a variation of a possible
  * item in the TreeView widget class.
  * <p>
  * A tree item's basic structure is as follows:
  * <p>
  * <ol>
  * <li> An icon (display and selected graphics)
  * <li> A label (the tree item's text).
  * <li> An action object that is notified when the item is clicked.
  * </ol>
  * <p>
  * The TreeItem class can be used without change. It is a basic text tree item.
  * In order to use it simply create a tree from them
  * (GroupNode for the tree nodes and TreeItem for the rest) and send to the TreeView class
  * with the method setRoot()
  * <p>
  * Items are painted on the offscreen image of the TreeView, which is
  * double buffered to avoid flicker.
  */
public class TreeItem
{
final static int MODE_SELECT = 1;    // Select to perform
final static int MODE_HIGHLIGHT = 2; // Highlight
final static int MODE_ALL = MODE_SELECT + MODE_HIGHLIGHT;
    
    final static int PAINT_NORMAL = 1;      // paint normally
    final static int PAINT_SELECTED = 2;    // paint as selected (selected icon and highlight)
    final static int PAINT_BACKGROUND = 4;  // paint background
    final static int PAINT_BORDER = 8;

    String label;                // Text to display in the tree
    Image icon, selectedIcon;    // Icon painted in front of the text, if given
    ItemAction action;           // Allow the item to initiate a parent action

    Rectangle bounds;

    public static boolean disabled = false;

    /** Return the action object.
      * Every time the item is clicked or highlighted the action's perform() function is called.
      * @return The objects action, if any, or NULL if none was given.
      */
    public ItemAction getAction()
    {
        return action;
    }

    /** Set the items action object.
      * Only one action object may exist for each tree item.
      * @param a New action for this item, or NULL if there is no action for this item.
      */
    public void setAction(ItemAction a)
    {
        action = a;
    }

    /** Computation of the size of a single item.
      * 
      * Compute the length of the text of an item (including icons)
      * and its height.
      * @param fm - font metrics of the tree
      * @param io - image observer of the tree
      */
    public void computeSize(FontMetrics fm, ImageObserver io)
    {        
	int item_width = 4;
	int item_height = 0;        

        if (icon != null)
	{
	    item_width += icon.getWidth(io);
	    item_height = icon.getHeight(io);
	}
	item_width += fm.stringWidth(label);
	int height = fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent();

        if (item_height < height)
            item_height = height;

        bounds.width = item_width;
        bounds.height = item_height;
    }

    /** Paint the item.
      * @param g The graphics to use for painting
      * @param view Tree that is managing the given item.
      * @param mode How to paint the item (bit flags)
           TreeItem.PAINT_NORMAL - paint normally
           TreeItem.PAINT_SELECTED - paint as selected, clearing the background first
           TreeItem.PAINT_BACKGROUND - clear the background first
      */
    public void paintItem(Graphics g, TreeView view, int mode)
    {
	int x, y;
        int paint_something = 0;

        x = bounds.x;
        y = bounds.y;
        if ((mode & PAINT_BACKGROUND) > 0)
            paint_something++;
        else
        if ((mode & PAINT_SELECTED) > 0)
            paint_something++;
        if (paint_something > 0)
            view.paintClip(g, bounds);
	if (icon != null)
	{            
	    Image whichIcon = icon;
	    int icon_width, icon_height;

	    icon_width = whichIcon.getWidth(view);
	    icon_height = whichIcon.getHeight(view);
	    if (icon_width > 0 && icon_height > 0)
	    {
		if (selectedIcon == null || (mode & PAINT_SELECTED) <= 0)
		    g.drawImage(whichIcon, x, y + (bounds.height - icon_height) / 2, view);
		else
		    g.drawImage(selectedIcon, x, y + (bounds.height - icon_height) / 2, view);
		x += icon_width;
	    }
	}

	if ((mode & PAINT_SELECTED) > 0 && label.length() != 0)
	{
	    g.setColor(view.selectionColor);
	    g.fillRect(x, bounds.y, bounds.width - (x - bounds.x), bounds.height);
	    g.setColor(view.highlightColor);
	} else
	    g.setColor(view.textColor);

	x += 2;
	y += (bounds.height - g.getFontMetrics().getHeight()) / 2 + g.getFontMetrics().getAscent();
	g.drawString(label, x, y);
    }

    /** Create a new tree item with a certain label.
      * @param s The string to make the item's label.
      */
    public TreeItem(String s)
    {
        label = s;
        bounds = new Rectangle();
    }

    /** Copy constructor for the tree item.
      * The label, icons and action object are shared with the copied item.
      * @param ti Item to copy.
      */
    public TreeItem(TreeItem ti)
    {
	label = ti.getLabel();
	icon = ti.getIcon();
	action = ti.getAction();
	bounds = new Rectangle();
        bounds.setBounds(ti.getBounds());
        selectedIcon = ti.getSelectedIcon();
    }

    /** Get the icon used for the tree item.
      * @return Icon for item, or NULL if an icon was not assigned to this item.
      */
    public Image getIcon()
    {
        return icon;
    }

    /** Set the icon used for the tree item.
      * @param i Icon to set for item.
      */
    public void setIcon(Image i)
    {
        icon = i;
    }

    /** Find the item at a point.
      * @param x Horizontal coordinate in the tree.
      * @param y Vertical coordinate in the tree.
      * @return This item if the point lies inside its bounds, or NULL otherwise.
      */
    public TreeItem itemAt(int x, int y)
    {
        if (bounds.inside(x, y))
            return this;
        return null;
    }
    
    /** Set icon for an item, when selected.
      * This function is used to set a different icon from the default icon (icon)
      * for the item's "selected" state. While the default icon is painted every time
      * the item is not selected this icon is painted when the item is selected.
      * @param i Icon to set for item.
      */
    public void setSelectedIcon(Image i)
    {
        selectedIcon = i;
    }

    /** Tree item action handler.
      * The action object, if any, is notified for MODE_SELECT and MODE_HIGHLIGHT.
      * @param mode MODE_SELECT, MODE_HIGHLIGHT or MODE_ALL.
      * @param evt AWT mouse click event. If this arguemnt is NULL then
      *   only the mode parameter is valid.
      * @return True if the tree should be repainted, or False if the item
      *   should be selected and highlighted. This implementation returns False.
      */
    public boolean handleAction(int mode, Event evt)
    {
        if (action != null)
        {
            if (mode == TreeItem.MODE_HIGHLIGHT || mode == MODE_SELECT)
                action.perform();
        }
	return false;
    }

    /** Return the label of the item.
      * @return The items current label.
      */
    public String getLabel()
    {
        return label;
    }

    /** Change the label of the item.
      * @param s New label for item.
      */
    public void setLabel(String s)
    {
        label = s;
    }

    /** Return the item's selection icon.
      * @return The item's "selected" icon or NULL if none was set.
      */
    public Image getSelectedIcon()
    {
        return selectedIcon;
    }

    /** Get the height (in graphics y direction) of the item.
      * @return Height of the item, in pixels, as last computed.
      */
    public int getHeight()
    {
        return bounds.height;
    }

    /** Move the item to a new position.
     * @return The bounds of the item.
     */
    public Rectangle moveBounds(int dx, int dy)
    {
        bounds.move(dx, dy);
        return bounds;
    }

    /** Get the width (in graphics x direction) of the item as last computed.
      * @return Width of the item, in pixels.
      */
    public int getWidth()
    {
        return bounds.width;
    }

    /** Get the rectangle bounding the item inside the parent.
     * 
     * @return The current bounds of the item.
     */
    public Rectangle getBounds()
    {
        return bounds;
    }    
}

package ralteBex;

import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

/** A tree item that holds other tree items.
  *
  * A group node is painted as a tree item, and when it is expanded its
  * children are painted below it, one under the other and indented.
  * Selecting a group node expands or collapses it.
  */
public class GroupNode extends TreeItem
{
    final static int INDENT = 16;   // Horizontal offset of the children

    boolean expanded;            // True if the children are shown
    Vector children;             // The child items, in the order shown

    public static boolean showTextDescriptions;   // Perform the group's own action too

    /** Create a new group with a certain label.
      * @param s The string to make the group's label.
      */
    public GroupNode(String s)
    {
	super(s);
	children = new Vector();
    }

    /** Create a new group from a tree item.
      * The label, icons and action object are shared with the item.
      * @param ti Item to turn into a group.
      */
    public GroupNode(TreeItem ti)
    {
	super(ti);
	children = new Vector();
    }

    /** Return true if the children of the group are shown. */
    public boolean isExpanded()
    {
	return expanded;
    }

    /** Show or hide the children of the group.
      * @param e True to show the children.
      */
    public void setExpanded(boolean e)
    {
	expanded = e;
    }

    /** Add an item at the end of the group.
      * @param ti Item to add.
      */
    public void addChild(TreeItem ti)
    {
	children.addElement(ti);
    }

    /** Remove an item from the group.
      * @param ti Item to remove.
      */
    public void removeChild(TreeItem ti)
    {
	children.removeElement(ti);
    }

    /** Put a new item in the place of an old one.
      * @param old Item to replace.
      * @param replacement Item that takes its place.
      */
    public void replaceChild(TreeItem old, TreeItem replacement)
    {
	int i = children.indexOf(old);
	if (i >= 0)
	    children.setElementAt(replacement, i);
    }

    /** Find the child with a certain label.
      * @param name Label of the child.
      * @return The child, or NULL if no child has this label.
      */
    public TreeItem findChild(String name)
    {
	for (int i = 0; i < children.size(); i++)
	{
	    TreeItem ti = (TreeItem)children.elementAt(i);
	    if (ti.getLabel().equals(name))
		return ti;
	}
	return null;
    }

    /** Compute the size of the group's own item and of all its children. */
    public void computeSize(FontMetrics fm, ImageObserver io)
    {
	super.computeSize(fm, io);
	for (int i = 0; i < children.size(); i++)
	    ((TreeItem)children.elementAt(i)).computeSize(fm, io);
    }

    /** Move the group to a new position.
      * The children, if shown, are placed below the group's item, indented.
      * @return The rectangle holding the group's item and all shown children.
      */
    public Rectangle moveBounds(int dx, int dy)
    {
	Rectangle r = new Rectangle(super.moveBounds(dx, dy));

	if (expanded)
	{
	    int y = dy + bounds.height;
	    for (int i = 0; i < children.size(); i++)
	    {
		Rectangle cr = ((TreeItem)children.elementAt(i)).moveBounds(dx + INDENT, y);
		r.add(cr);
		y = cr.y + cr.height;
	    }
	}
	return r;
    }

    /** Find the shown item at a point.
      * @return The group, or a shown child at the point, or NULL.
      */
    public TreeItem itemAt(int x, int y)
    {
	TreeItem ti = super.itemAt(x, y);

	for (int i = 0; ti == null && expanded && i < children.size(); i++)
	    ti = ((TreeItem)children.elementAt(i)).itemAt(x, y);
	return ti;
    }

    /** Paint the group's item and, with PAINT_NORMAL, its shown children. */
    public void paintItem(Graphics g, TreeView view, int mode)
    {
	super.paintItem(g, view, mode);
	if ((mode & PAINT_NORMAL) > 0 && expanded)
	{
	    for (int i = 0; i < children.size(); i++)
		((TreeItem)children.elementAt(i)).paintItem(g, view, mode);
	}
    }

    /** Group action handler.
      * MODE_SELECT and MODE_HIGHLIGHT expand or collapse the group.
      * @return True if the group was expanded or collapsed.
      */
    public boolean handleAction(int mode, Event evt)
    {
	if (mode == MODE_ALL)
	    return false;
	expanded = !expanded;
	if (showTextDescriptions)
	    super.handleAction(mode, evt);
	return true;
    }

    /** Return the item shown after an item.
      * @param current Item to start from.
      * @param expand If true a collapsed group is expanded to reach its children.
      * @return The next item, or NULL if there is none.
      */
    public TreeItem nextItem(TreeItem current, boolean expand)
    {
	if (expand && current instanceof GroupNode)
	    ((GroupNode)current).setExpanded(true);

	Vector shown = new Vector();
	addShown(shown);
	int i = shown.indexOf(current);
	if (i < 0 || i + 1 >= shown.size())
	    return null;
	return (TreeItem)shown.elementAt(i + 1);
    }

    /** Return the item shown before an item.
      * @param current Item to start from.
      * @param expand If true collapsed groups are expanded to reach their last children.
      * @return The previous item, or NULL if there is none.
      */
    public TreeItem previousItem(TreeItem current, boolean expand)
    {
	Vector shown = new Vector();
	addShown(shown);
	int i = shown.indexOf(current);
	if (i <= 0)
	    return null;

	TreeItem ti = (TreeItem)shown.elementAt(i - 1);
	while (expand && ti instanceof GroupNode && ((GroupNode)ti).children.size() > 0
	       && !((GroupNode)ti).expanded)
	{
	    ((GroupNode)ti).expanded = true;
	    ti = (TreeItem)((GroupNode)ti).children.lastElement();
	}
	return ti;
    }

    /** Add the group and its shown children, in the order shown, to a list. */
    private void addShown(Vector shown)
    {
	shown.addElement(this);
	for (int i = 0; expanded && i < children.size(); i++)
	{
	    Object child = children.elementAt(i);
	    if (child instanceof GroupNode)
		((GroupNode)child).addShown(shown);
	    else
		shown.addElement(child);
	}
    }
}

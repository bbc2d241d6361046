package ralteBex;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/** This is the widget class of the tree view control. 
  *
  * The TreeView class displays and controls the positioning of the tree's
  * tree items. It is an extension of the ScrollCanvas class.
  * <p>
  * The operation of the tree with the mouse is as follows:
  * <p>
  * <ol>
  * <li>User press mouse button on a tree item.
  * <li>Pressed item is saved and paint code makes it appear pressed.
  * <li>User releases mouse button above the pressed item.
  * <li>The item receives the action and is selected.
  * <li>If the mouse button was released elsewhere the pressed item is painted normally again.
  * </ol>
  */
public class TreeView extends ScrollCanvas
{
    // The root of the tree that was set.
    GroupNode root;    
    
    TreeItem selected = null;
    TreeItem pressed = null;
    int pressState;
    

    int marginX;
    int marginY;

    public Color panelColor;            ///< Panel color.
    public Color selectionColor;        ///< Background color for selected item.
    public Color textColor;             ///< Foreground (text) color for items.
    public Color highlightColor;        ///< Foreground (text) color for selected items.
    
    /** Keyboard handler for navigating the tree.
     * These are the keyboard actions relevent to a tree item:
     * <p>
     * <ul>
     * <li> Arrow Down - Select next item in tree.
     * <li> Arrow Up - Select previous item in tree.
     * <li> Right Arrow and Enter - Send the select action to the selected item.
     * <li> Left Arrow - Collapse the selected tree node.
     * </ul>
     */
    public boolean keyDown(Event e, int key)
    {
	GroupNode group;

	switch(key)
	{
    	case Event.UP:
	    selectPrevious(false);
	    return true;

    	case Event.DOWN:
	    selectNext(false);
	    return true;

    	case Event.ENTER:
    	case Event.RIGHT:
	    if(selected.handleAction(TreeItem.MODE_SELECT, null))
	    {
                refresh();
		adjustScroll(selected.getBounds());
	    }
	    return true;

	case Event.LEFT:
	if(selected instanceof GroupNode)
	{
	    group = (GroupNode)selected;
	    if(group.isExpanded())
	    {
		group.setExpanded(false);
		refresh();
	    }
	}
	return true;

        // Other keystrokes that were not handled are passed to the parent
	default:
	return false;
	}

    }

    /** Get the root of the tree.
      * This method is provided for when the root of the tree needs to be
      * processed.
      * @return Root of the tree.
      */
    public GroupNode getRoot()
    {
        return root;
    }

    /** Set a new root for the tree.
      * The new root becomes the selected item and the tree is laid out again.
      * @param nr New root to set.
      * @return The previous root.
      */
    public GroupNode setRoot(GroupNode nr)
    {
        GroupNode tmp_root;
        tmp_root = root;
        root = nr;
	selected = null;
	pressed = null;
	pressState = 0;
	selected = root;
	layoutTree();
        return tmp_root;
    }

    /** Do the compute of the size of the root element and set positions.
      * The tree keeps its font (a plain 13 point font if it has none), the root is expanded and measured.
      * Then the tree is painted.
      */
    public void layoutTree()
    {
        Font fnt = getFont();
        
        if (fnt == null)
        {                
            fnt = new Font(decodeString(""), Font.PLAIN, 13);            
	    if(fnt != null)
                setFont(fnt);
        }            

        root.setExpanded(true);
	root.computeSize(getFontMetrics(fnt), this);
	refresh();      
    }

    /** Select and highlight a certain item in the tree.
     * If there was a previous selected item, it is un marked.
     * <p>
     * The given item's computed position in the graphics context is used
     * to make sure it's visible by adjusting the scroll bars accordingly.
     * <p>
     * The given item then receives the event TreeItem.MODE_ALL by calling its handleAction.
     * @param ti Item to select.
     * @see ralteBex.TreeView#clearSelection
     */
    public void selectItem(TreeItem ti)
    {
        Graphics g;

        if (selected == ti)
            return;
      
        if ((g = getOffscreenGraphics()) == null)
            return;
            
        // Paint with highlight (selection box). The old item is only unhighlighted,
        // the new one is both painted and highlighted.
        ti.paintItem(g, this, TreeItem.PAINT_SELECTED);
        if (selected != null)
            selected.paintItem(g, this, TreeItem.PAINT_BACKGROUND);

        selected = ti;
        
        if (!adjustScroll(ti.getBounds()))
            repaintAll();

        selected.handleAction(TreeItem.MODE_ALL, null);
    }

    /** Refresh the drawing by repainting the tree.
     * The tree is placed at the current margins before it is painted.
     */
    public void refresh()
    {        
        Graphics g;
	Rectangle bounds;

	bounds = root.moveBounds(marginX, marginY);
	setSize(bounds.x + bounds.width, bounds.y + bounds.height);
	if ((g = getOffscreenGraphics()) == null)
    	    return;

	paintBackground(g);
	root.paintItem(g, this, TreeItem.PAINT_NORMAL);
        if (selected != null){                
	    selected.paintItem(g, this, TreeItem.PAINT_SELECTED);		
        }
	repaintAll();
	
    }

    /** Default constructor.
     * Create a TreeView and initialize the default colors of the tree.
     */
    public TreeView()
    {        
        root = new GroupNode(decodeString(""));            
	// Select root to begin with.
	selected = root;
	pressState = 0;
        panelColor = Color.lightGray;
	selectionColor = new Color(0, 0, 128);
	textColor = Color.black;
	highlightColor = Color.white;

	marginX = 1;
	marginY = 1;
	setBackground(background);
    }

    /** Handle mouse button release event.
     * The previous item that was pressed is the only one that is sent
     * the press action.
     */
    public boolean mouseUp(Event evt, int x, int y)
    {
	TreeItem ti = pressed;

	if (ti == null)
	    return true;
	ti = root.itemAt(x + offsetX, y + offsetY);
	if (ti == pressed)
	{
            evt.x += offsetX;
            evt.y += offsetY;

	    if (evt.clickCount > 1)
		pressState = TreeItem.MODE_SELECT;

	    if (ti.handleAction(pressState, evt))
	    {
		selected = ti;
                refresh();
		adjustScroll(ti.getBounds());
	    } else
		selectItem(ti);
	    pressState = TreeItem.MODE_HIGHLIGHT;
	    pressed = null;            
	    return true;
	}
        // Released outside the pressed item: paint it normally again.
        Graphics g;            
        g = getOffscreenGraphics();
        if (g == null)
            return true;
	pressed.paintItem(g, this, TreeItem.PAINT_BACKGROUND);
	repaintAll();
	return true;
    }

    /** Clear selection of the tree.
     * The event TreeItem.MODE_HIGHLIGHT is sent to currently selected item.
     */
    public void clearSelection()
    {
        if (selected != null)
    	selected.handleAction(TreeItem.MODE_HIGHLIGHT, null);
    }

    /** Select the tree item after the current selection.
     * @param autoscroll If true the tree is refreshed before the item is selected.
     * @see ralteBex.TreeView#selectPrevious
     */
    public void selectNext(boolean autoscroll)
    {
        TreeItem ti = null;

        ti = root.nextItem(selected, autoscroll);
        if (ti != null)
        {
            if (autoscroll)
                refresh();
            selectItem(ti);
        }            
    }

    /** Mouse button click handler.
     * Handle an incoming mouse button click. The tree takes the keyboard focus for its keyboard handler.
     * If the mouse button was over a tree item then that item is saved as being pressed.
     * When the mouse button is released and the mouse is still over that item a selection action
     * will be sent to it.
     */
    public boolean mouseDown(Event evt, int x, int y)
    {
 	Graphics g;

	requestFocus();
        if ((pressed = root.itemAt(x + offsetX, y + offsetY)) == null)
	    return true;

	if ((g = getOffscreenGraphics()) == null)
	    return true;

	if (pressed != null)
	    pressed.paintItem(g, this, TreeItem.PAINT_SELECTED);
                        
	if (evt.clickCount > 1)
	    pressState = TreeItem.MODE_SELECT;
	else
	    pressState = TreeItem.MODE_HIGHLIGHT;

	repaintAll();
	return true;
    }

    /** This method will select an item according to the given path.
      *
      * The names of the items on the path are separated by a delimiter. Every group
      * searched along the path is expanded.
      * @return The tree item found using the given path, or NULL if no such
      *     item was found.
      * @param path String containing current selection. 
      */
    public TreeItem selectPath(String path)
    {
        StringTokenizer st = null;
        GroupNode group = null;
        TreeItem ti = null;
        boolean changed_scroll;
        String name;
        
        st = new StringTokenizer(path, decodeString("P"), false);
        changed_scroll = false;
        group = root;
        ti = null;
        do
        {
            // At the bottom level the result is the value of ti.
            if (!st.hasMoreElements())
            {
                if (changed_scroll)
        	    refresh();
                
                if (ti != null)
                    selectItem(ti);
                return ti;
            }

            // A collapsed group is expanded before it is searched.
            if (!group.isExpanded())
            {
        	group.setExpanded(true);
        	changed_scroll = true;
            }
            // receive the next name in the path
            name = st.nextToken();
            // Try to find the next level name in the current group
            ti = group.findChild(name);
            // Only a group can hold the rest of the path.
            if (ti != null && st.hasMoreElements())
            {
                if (!(ti instanceof GroupNode))
                    break;
                group = (GroupNode)ti;
            }
                
        } while (ti != null);

        // Else if no item was found then nothing will be selected and the position will not be changed.
        if (changed_scroll)
    	    refresh();

        return null;
    }

    /** Set margins around the tree.
     * A margin is set for the tree as a space around the tree's perimeter. Usually
     * the margin is set to be a small number. The default size of the tree's margin is 1.
     * @param mx Horizontal margin to set.
     * @param my Vertical margin to set.
     */
    public void setMargins(int mx, int my)
    {
	marginX = mx;
	marginY = my;
    }

    /** Select the tree item before the current selection.
     * @param autoscroll If true the tree is refreshed before the item is selected.
     * @see ralteBex.TreeView#selectNext
     */
    public void selectPrevious(boolean autoscroll)
    {
        TreeItem ti = null;

        ti = root.previousItem(selected, autoscroll);
        if (ti != null)
        {
            if (autoscroll)
                refresh();
            selectItem(ti);
        }            
    }

    /** Handle mouse movement event. */
    public boolean mouseMove(Event evt, int x, int y)
    {
    	// Item selected by the mouse event
	TreeItem ti = null;

        // We find the tree item at the mouse location and send it the
        // MODE_ALL event.
        if ((ti = root.itemAt(x + offsetX, y + offsetY)) != null)
        {
            ti.handleAction(TreeItem.MODE_ALL, null);
        }

        return true;
    }

    private static String decodeString(String s)
    {
        char ach[] = s.toCharArray();
        for(int i = 0; i < ach.length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                ach[i] ^= 0x7f;
                break;

            case 1: // '\001'
                ach[i] ^= 0x5f;
                break;

            case 2: // '\002'
                ach[i] ^= 0x15;
                break;

            case 3: // '\003'
                ach[i] ^= 0x32;
                break;

            default:
                ach[i] ^= 0x7a;
                break;
            }

        return new String(ach);
    }

}

package ralteBex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * A canvas on a panel that scrolls.
 * A canvas is double buffered to avoid flicker.
 * By properly overriding the paint and update methods you can paint 
 * as if the canvas was the entire area that needs to be displayed. 
 * The automatic clipping and scrolling will be taken care of
 * for you.
 */
public class ScrollCanvas extends Panel
{
    Scrollbar hScroll;
    Scrollbar vScroll;
    boolean  autoLayout = true;
    static final int scrollBarWidth = 15;
    static final int scrollBarHeight = 10;


    public int offsetX;     ///< Current horizontal offset
    public int offsetY;     ///< Current vertical offset
    int contentWidth = 0;
    int contentHeight = 0;

    Image offscreen;
    public Color background;   
    Image backImage;     ///< Image painted behind the items
    boolean dirtyHorizontal;
    boolean dirtyVertical;
    public static boolean disabled;

    /** Resize the panel and recompute the scroll bars. */
    public synchronized void reshape(int x, int y, int width, int height)
    {
	super.reshape(x, y, width, height);
	setSize(contentWidth, contentHeight);
	repaintAll();
    }

    /** Set a background image for the control.
     * If a background image is set then it is drawn at the top left corner
     * over the background color.
     * @param bk The image to use as a background.
     */
    public void setBackImage(Image bk)
    {
        backImage = bk;
    }

    public ScrollCanvas()
    {
	checkPlatform();       
	
        vScroll = new Scrollbar(Scrollbar.VERTICAL);
	hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
	setLayout(new BorderLayout(0, 0));
	add(decodeString("\032\026a\020"), vScroll);
	add(decodeString("\014\030g\020\010"), hScroll);
	background = Color.white;
    }

    public void paint(Graphics g)
    {
	if(offscreen != null)
	    g.drawImage(offscreen, -offsetX, -offsetY, background, this);
    }

    public void update(Graphics g)
    {
	if(g == null)
	    return;

	Rectangle r = new Rectangle(size());
	g.setColor(background);
	g.fillRect(r.x, r.y, r.width, r.height);
	paint(g);
    }

    /** This function gets called with a rectangle in the children's coordinates
     * it will adjust the scroll bars so that it's visible.
     * @param r Rectangle in contents coordinates which will be scrolled into view
     * @return True if the scroll bars were adjusted, and false otherwise.
     */
    public boolean adjustScroll(Rectangle r)
    {
        int dx = 0, dy = 0;

        Rectangle view = getViewArea();
        
	int viewBottom = view.y + view.height;
	int rBottom = r.y + r.height;
        if (view.y < r.y)
        {
	    if (viewBottom < rBottom)
            {                
		// A rectangle taller than the view is aligned to its top
		if (view.height < r.height)
		    rBottom -= r.height - view.height;
	        dy = rBottom - viewBottom;
            }
        }
        else
	    if(view.y > r.y)
                dy = r.y - view.y;
	int viewRight = view.x + view.width;
	int rRight = r.x + r.width;
        if (view.x < r.x)
        {
	    if (viewRight < rRight)
            {                
		// A rectangle wider than the view is aligned to its left
		if (view.width < r.width)
		    rRight -= r.width - view.width;
	        dx = rRight - viewRight;
            }
        }
        else
	    if(view.x > r.x)
                dx = r.x - view.x;
        if (dx == 0 && dy == 0)
            return false;
        offsetX += dx;
	offsetY += dy;
	setSize(contentWidth, contentHeight);
	repaintAll();
        return true;
    }

    /** Returns a device context for the offscreen graphics. */
    public Graphics getOffscreenGraphics()
    {
	if(offscreen == null)
	    return null;
        Graphics g;
	g = offscreen.getGraphics();
	g.setFont(getFont());        
	return g;
    }

    /** Paint a clip area background.
     * The background color is filled in and the background image, if there is one,
     * is drawn clipped to the area.
     * @param g Graphics context on which to paint.
     * @param r Rectangle in local coords of the area which requires painting.
     */
    public void paintClip(Graphics g, Rectangle r)
    {
        // Fill background 
        g.setColor(background);
        g.fillRect(r.x, r.y, r.width, r.height);

        // Draw the background image, if there is one.
        if (backImage != null)
        {
            Graphics gc = g.create();   // the clip stays on this copy
            gc.clipRect(r.x, r.y, r.width, r.height);
            gc.drawImage(backImage, 0, 0, this);
        }
    }


    /** Set size for canvas.
     * The canvas is usually created larger than will be visible and you set it to the 
     * actual size of the visible area.
     */
    public void setSize(int width, int height)
    {
	boolean changedScroll = false;
	Dimension newSize;
	int max;
                
	if (width == 0 || height == 0)
	{
            return;
	}
resizeImage:
        {
            if(backImage != null)
            {
                if(width < backImage.getWidth(this))
                    width = backImage.getWidth(this);
                if(height < backImage.getHeight(this))
                    height = backImage.getHeight(this);
            }
	    if (width == contentWidth && height == contentHeight)
                break resizeImage;
            contentWidth = width;
            contentHeight = height;
	    if (offscreen != null)
                offscreen.flush();
	    offscreen = createImage(Math.max(1, contentWidth), Math.max(1, contentHeight));

        }
	newSize = size();
	if (newSize.width == 0 || newSize.height == 0)
	{
            return;
	}
        // Use the real scroll bar sizes when they are known, default sizes otherwise.
        if (hScroll.size().height != 0)
            newSize.height -= hScroll.size().height;
        else
            newSize.height -= scrollBarHeight;        

	if (contentHeight <= newSize.height)
	{
	    offsetY = 0;
	    if (vScroll.isVisible())
	    {
	        vScroll.show(false);
	        changedScroll = true;
	    }
	}
	else
	{
	    offsetY = Math.min(offsetY, contentHeight - newSize.height);
	    max = contentHeight;
	    if (autoLayout)
	        max -= newSize.height;
	    vScroll.setValues(offsetY, newSize.height, 0, max);
	    vScroll.setLineIncrement(scrollBarWidth);
	    vScroll.setPageIncrement(newSize.height / 3);
	    if (!vScroll.isVisible())
	    {
		vScroll.show(true);
		changedScroll = true;
	    }
        }
	if (vScroll.isVisible())
	{
            if (vScroll.size().width != 0)
                newSize.width -= vScroll.size().width;
            else
                newSize.width -= scrollBarWidth;
	}

	if (contentWidth <= newSize.width)
	{            
	    offsetX = 0;
	    if (hScroll.isVisible())
	    {
		hScroll.show(false);
		changedScroll = true;
	    }
	}
	else
	{
	    offsetX = Math.min(offsetX, contentWidth - newSize.width);
	    max = contentWidth;
	    if (autoLayout)
	        max -= newSize.width;
	    hScroll.setValues(offsetX, newSize.width, 0, max);
	    hScroll.setLineIncrement(scrollBarWidth);
	    hScroll.setPageIncrement(newSize.width / 3);
	    if (!hScroll.isVisible())
	    {                
	        hScroll.show(true);
	        changedScroll = true;
	    }

	}

	if (changedScroll)
	    layout();
    }

    /** Paint the whole background of the canvas.
     * @param g Graphics context on which to paint.
     */
    public void paintBackground(Graphics g)
    {
        // Fill entire background.
	g.setColor(background);        
	g.fillRect(0, 0, contentWidth, contentHeight);
    
        // Draw the background image, if there is one.
        if (backImage != null)
        {
            g.drawImage(backImage, 0, 0, this);
        }
    }

    /** Refresh window. */
    public void repaintAll()
    {
	update(getGraphics());
    }

    /** AWT event method. For internal use only. */
    public boolean handleEvent(Event evt)
    {
	if(evt.target == hScroll)
	{
	    switch(evt.id)
	    {
        	case Event.SCROLL_LINE_DOWN:
        	case Event.SCROLL_LINE_UP:
        	case Event.SCROLL_PAGE_DOWN:
        	case Event.SCROLL_PAGE_UP:
        	case Event.SCROLL_ABSOLUTE:
        	    offsetX = ((Integer)evt.arg).intValue();
        	    break;
	    }
	    update(getGraphics());
	    return true;
	}
	if(evt.target == vScroll)
	{
	    switch(evt.id)
	    {
        	case Event.SCROLL_LINE_DOWN:
        	case Event.SCROLL_LINE_UP:
        	case Event.SCROLL_PAGE_DOWN:
        	case Event.SCROLL_PAGE_UP:
        	case Event.SCROLL_ABSOLUTE:
        	    offsetY = ((Integer)evt.arg).intValue();
        	    break;
	    }
	    update(getGraphics());
	    return true;
	} else
	{
	    return super.handleEvent(evt);
	}
    }

    /** Check the Java platform for which this program runs.
     * The result also decides how the scroll bar ranges are computed.
     * @return True if the platform is one of the known ones, and False otherwise.
     */
    public boolean checkPlatform()
    {
	String os = System.getProperty(decodeString("0\004<\012\0012\022"));
	if (os.startsWith(decodeString("\010\036|\000\017(\004")) || os.equals(decodeString("")) || os.equals(decodeString("")) || 
            os.equals(decodeString("")) || os.equals(decodeString("")))
	{
            autoLayout = true;
            return true;
	}
        else
        {                        
            autoLayout = false;
            return false;
        }
    }

    /** Return coordinates of current visible area.
     * This method is used for scrolling the window when an item change. The rectangle
     * returned is the current offset of the window with the width and height of
     * the widget.
     * @return The current visible area.
     */
    public Rectangle getViewArea()
    {
        Rectangle r = new Rectangle(size());
        r.x = offsetX;
        r.y = offsetY;

        if (hScroll.isVisible())
            r.height -= hScroll.size().height;
        if (vScroll.isVisible())
            r.width -= vScroll.size().width;

        return r;
    }

    private static String decodeString(String s)
    {
        char ach[] = s.toCharArray();
        for(int i = 0; i < ach.length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                ach[i] ^= 0x5f;
                break;

            case 1: // '\001'
                ach[i] ^= 0x77;
                break;

            case 2: // '\002'
                ach[i] ^= 0x12;
                break;

            case 3: // '\003'
                ach[i] ^= 0x64;
                break;

            default:
                ach[i] ^= 0x60;
                break;
            }

        return new String(ach);
    }

}

/*
 * Runs TreeApp inside a Frame with a fake host, Host, which acts as both stub and context and
 * records every document and status text the applet asks for. Each test calls start with name,
 * value parameter pairs, which sets the stub, calls init, waits for the loader thread and finds
 * the TreeView among the applet's components. The helpers item, press, click and key then find
 * items by label path and feed mouse and key events straight to the view. Assertions check the
 * tree, the selection and the host's records, and close disposes the frame after each test.
 */
package ralteBex;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Runs the applet as its host does and drives it through the tree view. */
public class TreeAppTest
{
    /** The host's part: parameters, and a context that records what the applet asks for. */
    static class Host implements AppletStub, AppletContext
    {
	Map<String, String> params = new HashMap<String, String>();
	List<String> shown = new ArrayList<String>();    // "url target"
	List<String> status = new ArrayList<String>();

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return url("http://example.org/menu/page.html"); }
	/**
	 * Icon files such as leaf.gif are looked up relative to this directory and loaded through
	 * getImage below.
	 */
	public URL getCodeBase() { return url(new File("target/classes/").toURI().toString()); }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}
	public AudioClip getAudioClip(URL u) { return null; }
	public Image getImage(URL u) { return Toolkit.getDefaultToolkit().getImage(u); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	/**
	 * The one-argument form is recorded with target "_self".
	 */
	public void showDocument(URL u) { showDocument(u, "_self"); }
	public void showDocument(URL u, String target) { shown.add(u + " " + target); }
	public void showStatus(String s) { status.add(s); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
    }

    /**
     * Turns the checked MalformedURLException into an unchecked one, so field initialisers and
     * one-line methods can call it.
     */
    static URL url(String s)
    {
	try {
	    return new URL(s);
	} catch (java.net.MalformedURLException e) {
	    throw new IllegalArgumentException(s);
	}
    }

    Frame frame = new Frame();
    Host host = new Host();
    TreeApp app = new TreeApp();
    TreeView view;

    static final String[] TREE = {
	"root", "Home;;index.html;Home page",
	"node1", "Docs;;;Documents",
	"node2", "Docs/A;;a.html;Page A",
	"node3", "Docs/B;;b.html,right;Page B",
	"node4", "Help;;help.html;Help",
    };

    /** Start the applet in a window, with the parameters given as name, value pairs. */
    void start(int width, int height, String... nameValues) throws Exception
    {
	// Values are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on the
	// last name.
	for (int i = 0; i < nameValues.length; i += 2)
	    host.params.put(nameValues[i], nameValues[i + 1]);
	// The stub must be set before init so that getParameter reaches the host's map.
	app.setStub(host);
	frame.add(app);
	frame.setSize(width, height);
	// The window is shown so the view can take keyboard focus, which keysMoveTheSelectionAndChoose
	// waits for.
	frame.setVisible(true);
	app.init();
	// loaderThread is private, so it is read by reflection; joining it makes the assertions wait
	// until the tree is built.
	Field loader = TreeApp.class.getDeclaredField("loaderThread");
	loader.setAccessible(true);
	((Thread)loader.get(app)).join();
	frame.validate();
	// view stays null if no component is a TreeView.
	for (Component c : app.getComponents())
	    if (c instanceof TreeView)
		view = (TreeView)c;
    }

    @After
    public void close()
    {
	frame.dispose();
    }

    /** The shown item at the end of a path, or null. */
    TreeItem item(String path)
    {
	// Each name is looked up under the previous item, starting below the root, so "Docs/A" is
	// root, then Docs, then A; every step but the last must be a GroupNode, and once a name is
	// missing the result stays null.
	TreeItem ti = view.getRoot();
	for (String name : path.split("/"))
	    ti = ti == null ? null : ((GroupNode)ti).findChild(name);
	return ti;
    }

    void press(TreeItem down, TreeItem up)
    {
	Event e = new Event(view, 0, Event.MOUSE_DOWN, 0, 0, 0, 0);
	e.clickCount = 1;
	// Points one pixel inside the item's top-left corner, moved from tree to view coordinates by
	// the scroll offsets; an item at bounds.y 40 with offsetY 30 is pressed at y 11.
	view.mouseDown(e, down.bounds.x + 1 - view.offsetX, down.bounds.y + 1 - view.offsetY);
	// The release is a separate event so press can end on another item than it began on.
	e = new Event(view, 0, Event.MOUSE_UP, 0, 0, 0, 0);
	e.clickCount = 1;
	view.mouseUp(e, up.bounds.x + 1 - view.offsetX, up.bounds.y + 1 - view.offsetY);
    }

    void click(String path)
    {
	press(item(path), item(path));
    }

    boolean key(int key)
    {
	// The key goes in both the event and the argument; the result is whether the view handled it.
	return view.keyDown(new Event(view, 0, Event.KEY_ACTION, 0, 0, key, 0), key);
    }

    @Test
    public void startBuildsTheTreeAndShowsTheStartNode() throws Exception
    {
	// The "# " node must be left out, and Docs and Docs/Guide are built as groups from the paths
	// alone.
	start(200, 200, "base", "http://example.org/site/",
	      "root", "Home;;index.html;Home page",
	      "node1", "Docs/Guide/Intro;;intro.html;Intro",
	      "node2", "# Docs/Hidden;;hidden.html;Hidden",
	      "node3", "Docs/FAQ;;faq.html;FAQ",
	      "start", "Docs/FAQ");
	assertEquals("Home", view.getRoot().getLabel());
	assertEquals(1, view.getRoot().children.size());
	assertTrue(item("Docs/Guide") instanceof GroupNode);
	assertNotNull(item("Docs/Guide/Intro"));
	assertNull(item("Docs/Hidden"));
	assertSame(item("Docs/FAQ"), view.selected);
	// The base parameter replaces the document base, and the start node's action runs once.
	assertEquals("[http://example.org/site/faq.html _self]", host.shown.toString());
	assertEquals("[FAQ]", host.status.toString());
    }

    @Test
    public void optionsChangeTheTree() throws Exception
    {
	start(200, 200, "root", "Home;;;", "node1", "G;;;Group", "node2", "G/Leaf;;leaf.html;Leaf",
	      "expanded", "false", "showtext", "false", "title", "Menu", "suffix", "?x=1", "actions", "false",
	      "bgcolor", "red", "selcolor", "ff8000", "font", "Serif,italic,17", "margins", "7,9");
	assertFalse(((GroupNode)item("G")).isExpanded());
	assertTrue(app.getComponent(0) instanceof LabelPanel);
	assertEquals(Color.red, view.background);
	assertEquals(new Color(0xff8000), view.selectionColor);
	assertEquals(new Font("Serif", Font.ITALIC, 17), view.getFont());
	// The margins place the root at 7,9.
	assertEquals(7, view.getRoot().bounds.x);
	assertEquals(9, view.getRoot().bounds.y);
	click("G");
	app.selectNode("G/Leaf");
	key(Event.ENTER);
	// The suffix is appended to the resolved URL; with actions off nothing is shown, but the
	// status text still is.
	assertEquals("http://example.org/menu/leaf.html?x=1", item("G/Leaf").getAction().url.toString());
	assertTrue(host.shown.isEmpty());
	assertEquals("[Leaf]", host.status.toString());
    }

    @Test
    public void iconsAreLoadedFromTheCodeBase() throws Exception
    {
	start(200, 200, "root", "Home;;;", "node1", "Leaf;leaf.gif,leaf-selected.gif;;Leaf",
	      "node2", "Other;group.gif;;");
	TreeItem leaf = item("Leaf");
	assertTrue(leaf.getIcon().getWidth(null) > 0);
	assertNotNull(leaf.getSelectedIcon());
	assertNotSame(leaf.getIcon(), leaf.getSelectedIcon());
	assertTrue(leaf.getWidth() > leaf.getIcon().getWidth(null));
	assertNull(item("Other").getSelectedIcon());
    }

    @Test
    public void mouseOpensLeavesAndTogglesGroups() throws Exception
    {
	start(200, 200, TREE);
	click("Docs/A");
	assertSame(item("Docs/A"), view.selected);
	click("Docs/B");
	assertEquals("[http://example.org/menu/a.html _self, http://example.org/menu/b.html right]",
		     host.shown.toString());
	assertEquals("[Page A, Page B]", host.status.toString());

	TreeItem a = item("Docs/A");
	click("Docs");
	assertEquals("Documents", host.status.get(2));
	assertFalse(((GroupNode)item("Docs")).isExpanded());
	// After collapsing, the point where A was no longer hits A.
	assertNotSame(a, view.getRoot().itemAt(a.bounds.x + 1, a.bounds.y + 1));
	click("Docs");
	assertTrue(((GroupNode)item("Docs")).isExpanded());

	host.shown.clear();
	// Releasing over another item shows nothing and leaves the selection on Docs from the click
	// before.
	press(item("Docs/A"), item("Help"));
	assertTrue(host.shown.isEmpty());
	assertSame(item("Docs"), view.selected);
    }

    @Test
    public void keysMoveTheSelectionAndChoose() throws Exception
    {
	start(200, 200, TREE);
	press(view.getRoot(), item("Help"));
	// Focus arrives later, so this waits at most 30 times 100 ms.
	for (int i = 0; i < 30 && !view.isFocusOwner(); i++)
	    Thread.sleep(100);
	assertTrue(view.isFocusOwner());
	assertTrue(key(Event.DOWN));
	// A plain letter is not handled, so keyDown returns false.
	assertFalse(key('x'));
	key(Event.DOWN);
	assertSame(item("Docs/A"), view.selected);
	key(Event.UP);
	assertSame(item("Docs"), view.selected);
	key(Event.ENTER);
	// ENTER on a group collapses it, so the next DOWN skips its children to Help.
	assertFalse(((GroupNode)item("Docs")).isExpanded());
	key(Event.DOWN);
	assertSame(item("Help"), view.selected);
	key(Event.UP);
	// RIGHT expands a collapsed group, and on a leaf it shows the leaf's document.
	key(Event.RIGHT);
	assertTrue(((GroupNode)item("Docs")).isExpanded());
	key(Event.DOWN);
	key(Event.RIGHT);
	assertEquals("[http://example.org/menu/a.html _self]", host.shown.toString());
	key(Event.UP);
	key(Event.LEFT);
	assertFalse(((GroupNode)item("Docs")).isExpanded());
    }

    @Test
    public void theLastItemScrollsIntoView() throws Exception
    {
	// 42 entries: the root pair at 0 and 1, then node1 to node20 at 2i and 2i+1 for i from 1 to
	// 20.
	String[] params = new String[42];
	params[0] = "root";
	params[1] = "Home;;;";
	for (int i = 1; i <= 20; i++) {
	    params[2 * i] = "node" + i;
	    params[2 * i + 1] = "Item" + i + ";;;";
	}
	// 21 items cannot fit in an 80 pixel high window, so the view must scroll.
	start(120, 80, params);
	app.selectNode("Item20");
	TreeItem last = item("Item20");
	assertSame(last, view.selected);
	assertTrue(view.vScroll.isVisible());
	assertEquals(view.getWidth(), view.vScroll.getX() + view.vScroll.getWidth());
	int bottom = last.bounds.y + last.bounds.height;
	assertTrue(view.offsetY > 0);
	assertTrue(view.offsetY + view.getViewArea().height >= bottom);
	// The scroll range ends at the bottom of the last item.
	assertEquals(bottom, view.vScroll.getMaximum());
    }

    @Test
    public void publicCallsChangeTheShownTree() throws Exception
    {
	start(200, 200, TREE);
	app.loadTree("Docs/C;;c.html;Page C");
	app.selectNode("Docs/C");
	assertSame(item("Docs/C"), view.selected);
	app.refresh();
	assertEquals("[http://example.org/menu/c.html _self]", host.shown.toString());
	// After selectPath the new item is no longer found under Docs.
	app.selectPath("Docs/C");
	assertNull(item("Docs/C"));

	// Docs starts expanded, so this click collapses it before expandAll.
	click("Docs");
	app.selectNode("Help");
	app.expandAll();
	assertTrue(((GroupNode)item("Docs")).isExpanded());
	app.selectNode("Docs/B");
	// The selected item is hidden by the collapse, so the selection moves to the root.
	app.collapseAll();
	assertFalse(((GroupNode)item("Docs")).isExpanded());
	assertSame(view.getRoot(), view.selected);
    }

    @Test
    public void mistakesAreHarmless() throws Exception
    {
	// Each bad input here, an unknown start node, an unknown URL scheme, an unreadable colour and
	// margins, must leave the applet running.
	start(200, 200, "root", "Home;;;", "node1", "Docs/A;;a.html;Page A",
	      "node2", "Bad;;nosuch:x;Bad", "start", "Missing",
	      "bgcolor", "nocolour", "margins", "3,x");
	assertSame(view.getRoot(), view.selected);
	app.selectNode("Docs/A/Deeper");
	app.selectNode("");
	app.selectNode("/");
	assertSame(view.getRoot(), view.selected);
	click("Bad");
	assertTrue(host.shown.isEmpty());
	assertTrue(host.status.isEmpty());
	// When parsing fails the defaults hold: white background and a margin of 1.
	assertEquals(Color.white, view.background);
	assertEquals(1, view.getRoot().bounds.x);
    }
}

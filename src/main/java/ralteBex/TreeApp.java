package ralteBex;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** Application class.
 * Construction of tree structure. Management and tools
 * 
 */
public class TreeApp extends Applet implements Runnable {
    private String initialText = decode("");
    
    /**
     * Default flag for expanded state of group nodes.
     */
    private boolean groupsExpanded = true;
    
    private String text;
    private URL  documentUrl;
    private LabelPanel toolbar   = null;
    private TreeView    treeView;	// the tree view panel
    GroupNode   rootNode;          // root node of the tree
    
    private Hashtable         imageCache;
    
    /**
     * If non-null, provides name of node to be initially selected.
     */
    private String startNodeName = null;
    
    private Thread            loaderThread = null;
    private final String textConstant1 = decode("");
    
    /**
     * Suffix appended to every node URL, if defined.
     */
    private String urlSuffix = null;
    
    private final String textConstant2 = decode("");
    private final String textConstant3 = decode("");
    private final String textConstant4 = decode("");
    private final String textConstant5 = decode("");
    private final String textConstant6 = decode("");
    private final String textConstant7 = decode("");
    private final String textConstant8 = decode("");
    private final String textConstant9 = decode("");
    private final String textConstant10 = decode("");
    private final String textConstant11 = decode("");
    private final String textConstant12 = decode("");
    private final String textConstant13 = decode("");
    private final String textConstant14 = decode("");
    private final String textConstant15 = decode("");
    private final String textConstant16 = decode("");
    
    private static String decode(java.lang.String p1) {
	// Avoid plain text strings
	char[] x = p1.toCharArray();
	int len = x.length;
	for (int i = 0; i < len; i++) {
		int b = (0);
		switch (i % 5) {
			case 0: b = (110);
				break;
			case 1: b = (123);
				break;
			case 2: b = (105);
				break;
			case 3: b = (70);
				break;
			default: b = (27);
				break;
		}
		x[i] = (char) (x[i] ^ b);
	}
	return new String(x);
    }
    
    /**
     * Load node data into the tree currently shown by the view.
     * This method is public, and can be accessed by Javascript.
     * @param nodeData String containing node data.
     */
    public void loadTree(String nodeData) {
		GroupNode oldRoot = rootNode;
		rootNode = treeView.getRoot();
		loadTreeData(nodeData, null, this, documentUrl, false);
		
		MediaTracker tracker = new MediaTracker(this);
// Enumerate each element in the cache, and attach it to the tracker.
		Enumeration enumeration = imageCache.elements();
		while (enumeration.hasMoreElements()) {
			tracker.addImage((Image)(enumeration.nextElement()), 0);
		}
		try {
			tracker.waitForAll ();
		} catch(InterruptedException ie){}
		treeView.setRoot(rootNode);
		rootNode = oldRoot;
  }
    
    /**
 Get an image specified by <I>imageName</I> relative to
 the applet's code base, and cache it for later use.
     */
    private final Image loadImage (String imageName, Applet applet ) {
		if (imageName.length() == 0) return null;
		
		// Has this image been loaded before ?
		if (imageCache.containsKey ( imageName )) {
			return (Image)(imageCache.get ( imageName ));
		}
		try {
			Image image = applet.getImage(new URL(getCodeBase(), imageName));
			// Store this image in the cache
			imageCache.put ( imageName , image );
			return image;
		} catch (MalformedURLException e2) {
			return null;
		}
    }
    
    /**
     * Extract and store up to 2 images for given node.
     * The first image is the 'normal' icon, and the second is the
     * 'selected' icon.
     * @param node  TreeItem of this displayed tree element
     * @param imageInfo String with 0, 1 or 2 image names.
     * @param applet Applet used for image retrieval.
     * @return The node, or <B>null</B> if <I>imageInfo</I> is empty.
     */
    private final TreeItem applyNodeImages(TreeItem node, String imageInfo, Applet applet) {
		if (imageInfo.length() == 0) return null;
		
		StringTokenizer st = new StringTokenizer ( imageInfo , "," , false );
		String  imageURL;
		
		if (st.hasMoreElements ()) {
			imageURL = st.nextToken();
			node.icon = loadImage ( imageURL, applet );
			if (st.hasMoreElements ()) {
				imageURL = st.nextToken();
				node.selectedIcon = loadImage ( imageURL, applet );
			}
		}
		return node;
    }
    
    public void refresh() {
	treeView.clearSelection();
    }
    
    /**
     * Return the field with the given index from a ';' separated string,
     * without leading blanks; empty if there is no such field.
     */
    private final String getToken(String info, int token) {
		int index = 0;
		int count = 0;
		
		try {
			// skip the fields before the wanted one
			while (count < token && index < info.length ()) {
				if (info.charAt(index++)==';')
					count++;
			}
			while (info.charAt(index)==' ')
				index++;
			if (count != token)
				return "";
			int start = index;
			while (index < info.length () && info.charAt(index)!=';')
				index++;
			return info.substring(start, index);
		} catch ( StringIndexOutOfBoundsException e2) {
			return "";
		}
   }
    
    public TreeApp() {
	super();
	if (ScrollCanvas.disabled) {
		TreeItem.disabled =  ! TreeItem.disabled;
	}
    }
    
    private Color parseColor(String name) {
		name.trim();
		String str = getParameter(name);
		if (str == null)
			return null;
		
		Color    color;
		color = Color.white;
		if (str.compareTo(decode("\014\027\010%p")) == 0) color = Color.black; else
			if (str.compareTo(decode("\014\027\034#")) == 0) color = Color.blue; else
				if (str.compareTo(decode("\015\002\010(")) == 0) color = Color.cyan; else
					if (str.compareTo(decode("\012\032\033-\134\034\032\020")) == 0) color = Color.darkGray; else
						if (str.compareTo(decode("\011\011\010?")) == 0) color = Color.gray; else
							if (str.compareTo(decode("\011\011\014#u")) == 0) color = Color.green; else
								if (str.compareTo(decode("\002\022\016.o)\011\010?")) == 0) color = Color.lightGray; else
									if (str.compareTo(decode("\003\032\016#u\032\032")) == 0) color = Color.magenta; else
										if (str.compareTo(decode("\001\011\010(|\013")) == 0) color = Color.orange; else
											if (str.compareTo(decode("\036\022\007-")) == 0) color = Color.pink; else
												if (str.compareTo(decode("\034\036\015")) == 0) color = Color.red; else
													if (str.compareTo(decode("\031\023\0002~")) == 0) color = Color.white; else
														if (str.compareTo(decode("\027\036\005*t\031")) == 0) color = Color.yellow; else
															if (str.compareTo(decode("\014\016\033!n\000\037\020")) == 0) color = new Color(0x99, 0x0, 0x42); else
																try {
																	Integer i = Integer.valueOf(str,16);
																	if (i != null) color = new Color (i.intValue() );
																} catch ( NumberFormatException e)
																{	return null;
																}
																
		return color;
    }
    
    /**
     * Extract node item and attributes from string.
     * @param info String containing node name, an optional
     * image specification, an optional URL and an optional label.
     * @return Name of tree item, or <B>null</B>, if unable to set name.
     */
    private final String loadTreeData(String info,
									  final String nodePath, Applet applet, URL baseURL, boolean isRoot )
    {
		// Extract tree path (or just node name if root of rest of data).
		TreeItem node;
		if (isRoot) {
			node = rootNode;
			node.setLabel(getToken(info, 0));
		} else {
			node = findOrCreateNode(getToken(info, 0));
			if (node == null)
				return null;
		}
		
		// 1st token - node path; 2nd token - image name[s];
		// 3rd token - associated URL and target; 4th token - label
		applyNodeImages(node, getToken(info, 1), applet);
		
		// Associate user action object with node item.
		final ItemAction action = new ItemAction ( this );
		node.setAction ( action );
		
		action.setLabel ( getToken(info, 3));
		
		final String assoc = getToken(info, 2);
		if (assoc.length() != 0) {        // if there is a URL+target
			final StringTokenizer st = new StringTokenizer (
															assoc , ",", false );
															String  url = st.nextToken ();
															if (urlSuffix != null)        //if suffix is defined, it is used
																url = url + urlSuffix;
															String  targ = decode("1\010\014*}");
			if (st.hasMoreElements ())
				targ = st.nextToken ();
			try {
				URL surl = new URL ( baseURL ,url);
				action.setTarget (surl , targ );
			} catch ( MalformedURLException e ) {
				action.setLabel ( decode("") );
			}
		}
		// Return only the last path element, if any.
		return node.getLabel();
    }
    
    /**
 Find node item with this name, creating it if necessary.
 @param nodeName String containing name of tree node with
 its path.
 @return TreeItem matching this node, or <B>null</B> if the name is empty.
     */
    private final TreeItem findOrCreateNode(final String nodeName)
    {
		if (nodeName.length() == 0)
			return null;
		
		final StringTokenizer  st        = new StringTokenizer(nodeName, decode("A"), false);
		GroupNode	 gn 	   = rootNode;
		TreeItem                ps       = null;
		String			name;
		
		for (; st.hasMoreElements(); ) {
			name   = st.nextToken();
			ps     = gn.findChild(name);
			
			if (ps == null) {
				if (st.hasMoreElements()) {
// this is not the last element of the path, so it's a group node
 				    ps = new GroupNode(name);
				    if (groupsExpanded) {
				    	((GroupNode)ps).expanded = groupsExpanded;
				    }
				} else
// set TreeItem for the new item
 				    ps = new TreeItem(name);
				gn.addChild(ps);
			}
			if (st.hasMoreElements()) {
// this is not the last element of the path, so it has to be group node
				if (! (ps instanceof GroupNode)) {// converts TreeItem in a GroupNode
					GroupNode gn1 = new GroupNode(ps);
					gn.replaceChild(ps, gn1);
					if (groupsExpanded) {
						gn1.expanded = groupsExpanded;
					}
					ps = gn1;
				}
				gn = (GroupNode)ps;
			}
		}
		return ps;
    }
    
    public void expandAll() {
	expandGroups(treeView.getRoot(), true);
	treeView.refresh();
    }
    
    public String getAppletInfo() {
	return decode("");
    }
    
    public void collapseAll() {
	expandGroups(treeView.getRoot(), false);
	treeView.setRoot(treeView.getRoot());
    }
    
    /**
     * Show or hide the children of a group and of all groups below it.
     * @param gn Group to start at.
     * @param expand True to show the children.
     */
    private void expandGroups(GroupNode gn, boolean expand) {
	gn.setExpanded(expand);
	Enumeration enumeration = gn.children.elements();
	while (enumeration.hasMoreElements()) {
		Object child = enumeration.nextElement();
		if (child instanceof GroupNode)
			expandGroups((GroupNode)child, expand);
	}
    }
    
    /**
     * Select the node with matching name.
     * @param node String containing node name.
     */
    public void selectNode(final String node) {
	String  item = getToken(node, 0);
	item = item.trim();
	treeView.selectPath(item);
    }
    
    /**
     * Runner for Thread action.
     * Layout tree is established prior to thread startup.
     */
    public void run() {
		String paramStr = getParameter(decode("\014\032\032#"));
		try {
			if (paramStr != null)
				documentUrl = new URL(paramStr);
			else
				documentUrl = getDocumentBase();
		} catch (MalformedURLException e) {
			documentUrl = getDocumentBase();
		}
		
		paramStr = getParameter(decode("\034\024\0062"));
		if (paramStr != null) {
			loadTreeData(paramStr, null, this, documentUrl, true);
		}
		
		TreeItem tempItem = new TreeItem ( decode("") );
		treeView.root.setLabel(rootNode.getLabel());
		treeView.root.addChild(tempItem);
		treeView.layoutTree();
		int i = 1;
// data nodes are stored with numeric sequence
		while (true) {
			String param2 = getParameter(decode("\000\024\015#") + i++);
			
			if ( param2 == null )
				break;
			if ( ! param2.startsWith(decode("M")) )
				loadTreeData(param2, null, this, documentUrl, false);
		}
		
		tempItem.setLabel(decode(""));
		treeView.layoutTree();
		
// Load images that were referenced by the data nodes.
		MediaTracker tracker = new MediaTracker(this);
// Enumerate each element in the cache, and attach it to the tracker.
		Enumeration enumeration = imageCache.elements();
		while (enumeration.hasMoreElements()) {
			tracker.addImage((Image)(enumeration.nextElement()), 0);
		}
		try {
			tracker.waitForAll ();
		} catch(InterruptedException ie) {}
		rootNode = treeView.setRoot(rootNode);
		// If there is to be an initial item selection, perform it now.
		if (startNodeName == null)        // if there is no pathname
			return;
		if (startNodeName. length () > 0) {
			TreeItem ps = treeView.selectPath(startNodeName);
			if (ps == null)
				return;
			// Trigger the action associated with this node.
			ps . handleAction(TreeItem.MODE_SELECT , null);
		}
    }
    
    /** Initializes the applet from its parameters and starts the loader thread.
     */
    public void init() {
	boolean itemsDisabled = TreeItem.disabled;
	rootNode = new GroupNode ( "" );
	imageCache = new Hashtable();
	String paramStr = getParameter(decode("\013\003\031'u\012\036\015"));
	if(paramStr != null)
		groupsExpanded = Boolean.valueOf(paramStr).booleanValue();
	
	boolean used = true;
	paramStr = getParameter(decode("\035\023\0061o\013\003\035"));
	if (paramStr != null) {
		used = Boolean.valueOf(paramStr).booleanValue();
	}
	GroupNode.showTextDescriptions = used;
	
	used = true;
	paramStr = getParameter(decode("\017\030\035/t\000\010"));
	if (paramStr != null) {
		used = Boolean.valueOf(paramStr).booleanValue();
	}
	ItemAction.enabled = used;
	setLayout(new BorderLayout(0, 0));
	treeView = new TreeView();
	
	paramStr = getParameter(decode("\035\016\017 r\026"));
	if (paramStr != null) {
		urlSuffix = paramStr;
	}
	paramStr = getParameter(decode("\035\017\0104o"));
	if (paramStr != null) {
		startNodeName = paramStr;
	}
	paramStr = getParameter(decode("\032\022\035*~"));
	if (paramStr != null) {
		toolbar = new LabelPanel(paramStr);
		add(decode(" \024\0332s"), toolbar);
	}
	add(decode("-\036\0072~\034"),  treeView);
	Font font = parseFont(decode("\010\024\0072"));
	if (font == null)
		font = new Font(decode(""),Font.PLAIN,13);
	if (font!=null)
		treeView.setFont(font);
	
	paramStr = getParameter(decode("\014\032\012-|\034\024\034(\177"));
	if (paramStr != null) {
		treeView.setBackImage(loadImage(paramStr,this));
	}
	
	Color cl;
	if ((cl = parseColor(decode("\014\034\012)w\001\011"))) != null) {
		treeView.background = cl;
		treeView.setBackground(cl);
		this.setBackground(cl);
	}
	if ((cl = parseColor(decode("\035\036\005%t\002\024\033"))) != null) treeView.selectionColor = cl;
	if ((cl = parseColor(decode("\036\032\007#w\015\024\005)i"))) != null) treeView.panelColor = cl;
	if ((cl = parseColor(decode("\032\036\0212x\001\027\0064"))) != null) treeView.textColor = cl;
	if ((cl = parseColor(decode("\006\022\005/o\013\030\006*t\034"))) != null) treeView.highlightColor = cl;
	
	Point pt;
	if ((pt = parsePoint(decode("\003\032\033!r\000\010"))) != null)
		treeView.setMargins(pt.x, pt.y);
	
	treeView.layoutTree();
	loaderThread       = new Thread ( this );
	loaderThread.start ();
	
	if ( itemsDisabled) {
		ScrollCanvas.disabled =  ! ScrollCanvas.disabled;
	}
    }
    
    
    private Font parseFont(String name) {
	Font font;
	String str;
	
	name.trim();
	
	str = getParameter(name);
	if (str == null) return null;
	
	String fontname = decode("");
	int fontstyle  = Font.PLAIN;
	int fontsize   = 12;
	
	StringTokenizer st = new StringTokenizer ( str, ",", false);
	if (st.hasMoreElements()) fontname = st.nextToken();
	
	if (st.hasMoreElements()) {
		String sst = st.nextToken().toLowerCase();
		if (sst.compareTo(decode("\036\027\010/u"))==0) fontstyle  = Font.PLAIN;
		if (sst.compareTo(decode("\007\017\010*r\015"))==0) fontstyle  = Font.ITALIC;
		if (sst.compareTo(decode("\014\024\005\042"))==0) fontstyle  = Font.BOLD;
		if (sst.compareTo(decode("\014\024\005\042r\032\032\005/x"))==0) fontstyle  = Font.BOLD + Font.ITALIC;
	}
	
	if ( st.hasMoreElements()) {
		try {
			fontsize = Integer.valueOf(st.nextToken()).intValue();
		}
		catch(NumberFormatException nfe) {
			fontsize       = 12;
		}
	}
	
	font=new Font( fontname,fontstyle,fontsize);
	return font;
    }
    
    private Point parsePoint(String name) {
	Point pt = new Point(0,0);
	name.trim();
	String str;
	
	if ((str = getParameter(name)) != null) {
		StringTokenizer st = new StringTokenizer(str,",",false);
		if (st.hasMoreElements()) {
			try {
				Integer i = Integer.valueOf(st.nextToken());
				if (i != null) pt.x = i.intValue();
			} catch(NumberFormatException e) {
				return null;
			}
		}
		if (st.hasMoreElements()) {
			try {
				Integer i = Integer.valueOf(st.nextToken());
				if (i != null) pt.y =i.intValue();
			} catch(NumberFormatException e) {
				return null;
			}
		}
	}
	return pt;
    }
    
    /**
     * Follow the given path from the root of the shown tree and remove the
     * node found at its end from its parent group, then reset the root.
     * @param nodePath String containing path to node
     */
    public void selectPath ( String nodePath ) {
		String  item = getToken ( nodePath , 0);
		item = item. trim ();
		final StringTokenizer st = new StringTokenizer( item ,decode("A"), false);
		
		GroupNode gn = treeView.getRoot();
		TreeItem ti = null;
		while (st.hasMoreElements()) {
			ti = gn.findChild(st.nextToken());
			if (ti == null)
				return;
			if (st.hasMoreElements()) {
				if (!(ti instanceof GroupNode))
					return;
				gn = (GroupNode)ti;
			}
		}
		if (gn != null && ti != null)
			gn.removeChild(ti);
		treeView.setRoot(treeView.getRoot());
	}
}

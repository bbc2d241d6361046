package ralteBex;

import java.applet.Applet;
import java.net.URL;

/** The action of a tree item.
  *
  * An item action is notified when its tree item is clicked or chosen.
  * It shows the item's text description in the status line of the host
  * and asks the applet context to show the item's document in its target frame.
  */
public class ItemAction
{
    public static boolean enabled = true;   // Documents are shown only if enabled

    Applet applet;               // Applet whose context shows the documents
    String label;                // Text description of the item
    URL url;                     // Document of the item, if any
    String target;               // Frame in which the document is shown

    /** Create a new action for an applet.
      * @param a The applet whose context performs the action.
      */
    public ItemAction(Applet a)
    {
	applet = a;
    }

    /** Set the text description of the item.
      * @param s Text shown in the status line when the action is performed.
      */
    public void setLabel(String s)
    {
	label = s;
    }

    /** Set the document of the item.
      * @param u URL of the document.
      * @param t Name of the frame in which the document is shown.
      */
    public void setTarget(URL u, String t)
    {
	url = u;
	target = t;
    }

    /** Perform the action.
      * The text description, if not empty, is shown in the status line, and
      * the document, if there is one and actions are enabled, is shown in its target frame.
      */
    public void perform()
    {
	if (label != null && label.length() != 0)
	    applet.showStatus(label);
	if (enabled && url != null)
	    applet.getAppletContext().showDocument(url, target);
    }
}

package ralteBex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * A simple class that displays a line of text on a panel.
 */
class LabelPanel extends Panel
{
    public String text;

    private int lineHeight;
    private int descent;

    public LabelPanel(String text) {
        FontMetrics fm;
        
        fm = getFontMetrics(new Font(decodeString(""), Font.BOLD, 13));
        lineHeight = fm.getLeading() + fm.getMaxAscent() + fm.getMaxDescent();
        descent = fm.getMaxDescent();
        this.text = text;
    }

    public void paint(Graphics g)
    {
        Dimension size;
        Color bkgrd;
                
        if (g == null)
            return;

	size = getSize();
        
        bkgrd = g.getColor();
	g.setColor(Color.lightGray);
	g.fill3DRect(0, 0, size.width, size.height, true);

	g.setColor(Color.black);
	Font font = new Font(decodeString(""), Font.PLAIN, 13);
	Font old_font = g.getFont();
	g.setFont(font);
	g.drawString(text, 6, (size.height - descent) - 2);            
	g.setFont(old_font);
        g.setColor(bkgrd);
    }

    public Dimension getMinimumSize() {
        return new Dimension(1,  4 + lineHeight);
    }

    public Dimension getPreferredSize() {
        Dimension size = getSize();
        return new Dimension(size.width, 4 + lineHeight);         
    }

    private static String decodeString(String s)
    {
        char ach[] = s.toCharArray();
        for(int i = 0; i < ach.length; i++)
            switch(i % 5)
            {
            case 0: // '\0'
                ach[i] ^= 0xc;
                break;

            case 1: // '\001'
                ach[i] ^= 0x59;
                break;

            case 2: // '\002'
                ach[i] ^= 0x47;
                break;

            case 3: // '\003'
                ach[i] ^= 0x46;
                break;

            default:
                ach[i] ^= 0xd;
                break;
            }

        return new String(ach);
    }
}

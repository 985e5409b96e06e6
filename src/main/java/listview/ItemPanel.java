package listview;

import java.awt.Panel;

/**
 * Strip that holds the item buttons below the list.
 */
public class ItemPanel extends Panel
{
}

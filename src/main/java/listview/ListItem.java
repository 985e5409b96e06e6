package listview;

import java.awt.Button;

/**
 * Button that carries the command it sends to LstVwApp.openLink().
 */
public class ListItem extends Button
{
    public String command;

    public ListItem( String label, String command )
    {
        super( label );
        this.command = command;
    }
}

package ralteBex;

/** Flag that TreeApp flips together with TreeNode.toggle. */
public class Settings
{
	public static boolean toggle = false;
}

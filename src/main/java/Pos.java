/**
 * Mutable integer grid coordinate changed in place by set, add, subtract and scale; copy returns a
 * separate Pos so the original stays untouched.
 */
public class Pos
{
	public int x;
	public int y;
	
	public Pos(int inputX, int inputY)
	{
		x = inputX;
		y = inputY;
	}
	
	public Pos copy()
	{
		return new Pos(x,y);
	}
	
	public void set(Pos pos)
	{
		x = pos.x;
		y = pos.y;
	}
	
	public void add(Pos pos)
	{
		x += pos.x;
		y += pos.y;
	}
	
	public void subtract(Pos pos)
	{
		x -= pos.x;
		y -= pos.y;
	}
	
	/**
	 * Compound assignment multiplies in float and narrows back to int, truncating toward zero, so
	 * scale(0.5f) turns 3 into 1.
	 */
	public void scale(float number)
	{
		x *= number;
		y *= number;
	}
	
	public boolean equals(Pos pos)
	{
		return (x == pos.x && y == pos.y);
	}
}

/*
 * Holds eight badge slots as parallel flag, count and value arrays that share indexes 0 to 7, and
 * formats counts for display; an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
 */
package com.melrolio.dragon.model;

public class BadgeCounter {
	private boolean[] flags = new boolean[8];
	private int[] counts = new int[8];
	private int[] values = new int[8];
	
	public static String formatCount(int count)
	{
		String text;
		// Counts 1 through 999 print as plain digits, e.g. 42 gives "42"; every other value gives
		// the fixed text "999+".
		if (count > 0 && count < 1000)
		{
			text = String.valueOf(count);
		}
		else
		{
			text = "999+";
		}
		return text;
	}
	
	public String getCountText(int index)
	{
		return formatCount(counts[index]);
	}
	
    public void setCount(int count, int index)
    {
    	counts[index] = count;
    }
    
    public void setFlag(boolean flag, int index)
    {
    	flags[index] = flag;
    }
    
    /**
     * Returns the internal array itself, so writes through it change this holder.
     */
    public int[] getValues()
    {
    	return values;
    }
    
    public void setValue(int value, int index)
    {
    	values[index] = value;
    }
}

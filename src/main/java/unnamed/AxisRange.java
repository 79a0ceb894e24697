package unnamed;

public abstract class AxisRange
{
	/** visible x range, taken from the left and right edges of the viewport's content area */
	public int minValue = 0;
	public int maxValue = 0;
	
	public ViewPortHandler viewport;
	
	/**
	 * Maps the left and right pixel edges of the content area to axis values. An infinite result
	 * leaves that bound unchanged.
	 */
	public void updateRange(Transformer transformer)
	{
		double minValueX = transformer.getValuesByPixel(
				viewport.contentRect.left, 
				0.0F)
				.x; 

		double maxValueX = transformer.getValuesByPixel(
				viewport.contentRect.right, 
				0.0F)
				.x; 
		
		if (!Double.isInfinite(minValueX)) {
			// The cast truncates toward zero, so -2.7 gives -2, while ceil turns 4.1 into 5. NaN
			// passes the check and becomes 0.
			minValue = (int)minValueX;
		}
		if (!Double.isInfinite(maxValueX)) {
			maxValue = (int)Math.ceil(maxValueX);
		}
	}

	public AxisRange(ViewPortHandler viewport) {
		this.viewport = viewport;
	}
}

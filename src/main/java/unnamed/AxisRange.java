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
		double minValueY = transformer.getValuesByPixel(
				viewport.contentRect.left, 
				0.0F)
				.x; 

		double maxValueY = transformer.getValuesByPixel(
				viewport.contentRect.right, 
				0.0F)
				.x; 
		
		if (!Double.isInfinite(minValueY)) {
			// The cast truncates toward zero, so -2.7 gives -2, while ceil turns 4.1 into 5. NaN
			// passes the check and becomes 0.
			minValue = (int)minValueY;
		}
		if (!Double.isInfinite(maxValueY)) {
			maxValue = (int)Math.ceil(maxValueY);
		}
	}

	public AxisRange(ViewPortHandler viewport) {
		this.viewport = viewport;
	}
}

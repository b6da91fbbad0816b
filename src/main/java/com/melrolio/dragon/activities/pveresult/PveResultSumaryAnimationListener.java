/*
 * Adds up the result summary score one row at a time. Every animation end seen here adds the
 * points for the row at the layout's shared rowCounter to the final score layout and advances that
 * counter. Once the counter reaches the number of row layouts, the stars are shown.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.animation.Animation;

class PveResultSumaryAnimationListener implements Animation.AnimationListener 
{

	PveResultSumaryAnimationListener(PveResultSumaryLayout dad)
	{
		layout = dad;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Only rows 0 to 4 carry points; any later row still advances the counter without adding
		// score.
		if(layout.rowCounter<5){
			int rowScore = 0;
			switch (layout.rowCounter) {
			case 0:
				rowScore = layout.pveResult.getRoundPoint();
				break;
			case 1:
				rowScore = layout.pveResult.getHpPoint();
				break;
			case 2:
				rowScore = layout.pveResult.getStarPoint();
				break;
			case 3:
				rowScore = layout.pveResult.getDamageDegree();
				break;
			case 4:
				// For example, 3 kills add 6000.
				rowScore = layout.pveResult.getKilled()*2000;// every kill scores 2000
				break;
			default:
				break;
			}
			layout.finalScoreLayout.addScore(rowScore);
		}
		++layout.rowCounter;
		if(layout.rowCounter == layout.rowLayouts.length)
		{
			layout.finalScoreLayout.showStars(layout.pveResult.getStarCount(), layout.pveResult.isUnlocked());
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
	}
	
	private final PveResultSumaryLayout layout;
}

/*
 * One row of a ranking table. It is built by cloning a template row with copyFrom and then filled
 * by setRank. The offset set by setOffset is static and shared by every row. setRank uses the rank
 * both for vertical placement and as the index into GameData's score and medal rank arrays, and
 * writes each value into a child's text label.
 */
package com.dorrotec.DeathSniper.gunshop;

import com.engine.core.view.AnimatedView;
import com.engine.core.view.TextLabel;

public final class RankItem extends AnimatedView {

	public int rank = 0;
	private AnimatedView rankLabel = null;
	private AnimatedView scoreLabel = null;
	private AnimatedView medal1Image = null;
	private AnimatedView medal2Image = null;
	private AnimatedView medal3Image = null;
	private AnimatedView medalBgImage = null;
	private static float offsetX = 0;
	private static float offsetY = 0;
	
	public RankItem(AnimatedView parent) {
		super(parent);
	}
	
	/**
	 * Must be called before setRank, since every row reads these values when it is positioned.
	 */
	public static void setOffset(float offsetX, float offsetY) {
		RankItem.offsetX = offsetX;
		RankItem.offsetY = offsetY;
	}

	@Override
	public final void onCreate() {
		rankLabel = this.findChild("rankNum");
		scoreLabel = this.findChild("scoreNum");
		medal1Image = this.findChild("medal1");
		medal2Image = this.findChild("medal2");
		medal3Image = this.findChild("medal3");
		medalBgImage = this.findChild("medalBg");
	}

	public final void setRank(final int _rank) {
		rank = _rank;
		// Rank 3 with height 40 sits at offsetY + 120, and rank 0 sits on the offset itself.
		setPosition(offsetX, offsetY + height * rank );
		((TextLabel) rankLabel.content).setText(String.valueOf(_rank));
		((TextLabel) scoreLabel.content).setText(String.valueOf(GameData.scoreRank[_rank]));
		((TextLabel) medal1Image.content).setText(String.valueOf(GameData.medal1Rank[_rank]));
		((TextLabel) medal2Image.content).setText(String.valueOf(GameData.medal2Rank[_rank]));
		((TextLabel) medal3Image.content).setText(String.valueOf(GameData.medal3Rank[_rank]));
	}

	/**
	 * Gives this row its own copy of each child present in the template, while children absent
	 * there stay as they are. setRank needs the rank, score and three medal children to exist.
	 */
	public final void copyFrom(RankItem other) {
		super.copyProperties(other);
		if (other.rankLabel != null) {
			rankLabel = new AnimatedView(this);
			rankLabel.copyProperties(other.rankLabel);
			addChild(rankLabel);
		}
		if (other.scoreLabel != null) {
			scoreLabel = new AnimatedView(this);
			scoreLabel.copyProperties(other.scoreLabel);
			addChild(scoreLabel);
		}
		if (other.medal1Image != null) {
			medal1Image = new AnimatedView(this);
			medal1Image.copyProperties(other.medal1Image);
			addChild(medal1Image);
		}
		if (other.medal2Image != null) {
			medal2Image = new AnimatedView(this);
			medal2Image.copyProperties(other.medal2Image);
			addChild(medal2Image);
		}
		if (other.medal3Image != null) {
			medal3Image = new AnimatedView(this);
			medal3Image.copyProperties(other.medal3Image);
			addChild(medal3Image);
		}
		if (other.medalBgImage != null) {
			medalBgImage = new AnimatedView(this);
			medalBgImage.copyProperties(other.medalBgImage);
			addChild(medalBgImage);
		}
	}

}

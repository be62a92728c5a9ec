package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;

// Puts the tapped piece on the girl layout.
class JewelryPieceClickListener implements View.OnClickListener {
	final FrameLayout girlLayout;
	JewelryPieceClickListener(FrameLayout girlLayout)
	{
		this.girlLayout = girlLayout;
	}
	public void onClick(View v)
	{
		// The tag on the tapped view must be a Piece, or this cast throws ClassCastException.
		Piece p = (Piece)v.getTag();
		Player player = Player.getInstance();
		player.AddCloth(girlLayout, p);
	}
}

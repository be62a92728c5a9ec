package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;

// Puts the tapped piece on the girl layout.
class DressPieceClickListener implements View.OnClickListener {
	final FrameLayout girlLayout;
	DressPieceClickListener(FrameLayout girlLayout)
	{
		this.girlLayout = girlLayout;
	}
	public void onClick(View v)
	{
		// The tapped view's tag must be a Piece; any other tag type throws ClassCastException.
		Piece p = (Piece)v.getTag();
		Player player = Player.getInstance();
		player.AddCloth(girlLayout, p);
	}
}

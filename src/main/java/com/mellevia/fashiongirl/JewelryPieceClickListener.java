package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Puts the tapped piece on the girl layout.
class JewelryPieceClickListener implements View.OnClickListener {
	final FrameLayout girlLayout;
	JewelryPieceClickListener(FrameLayout girlLayout)
	{
		this.girlLayout = girlLayout;
	}
	public void onClick(View v)
	{
		// The tag on the tapped view must be an ItemData, or this cast throws ClassCastException.
		ItemData piece = (ItemData)v.getTag();
		ItemManager.equip(girlLayout, piece, new ImageView(v.getContext()));
	}
}

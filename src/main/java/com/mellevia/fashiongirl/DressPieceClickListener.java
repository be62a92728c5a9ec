package com.mellevia.fashiongirl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

// Puts the tapped piece on the girl layout.
class DressPieceClickListener implements View.OnClickListener {
	final FrameLayout girlLayout;
	DressPieceClickListener(FrameLayout girlLayout)
	{
		this.girlLayout = girlLayout;
	}
	public void onClick(View v)
	{
		// The tapped view's tag must be an ItemData; any other tag type throws ClassCastException.
		ItemData piece = (ItemData)v.getTag();
		ItemManager.equip(girlLayout, piece, new ImageView(v.getContext()));
	}
}
